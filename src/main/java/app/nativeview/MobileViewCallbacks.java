/*
 * Mirrors office-side events for one mobile button onto its Android views. Each handler reads what
 * it needs on the calling thread. It then posts a Runnable with runOnUiThread, which updates the
 * view if one is bound and always writes the new value into a shared Ref holder. FragmentBinder
 * reads the same holders, so state that arrives before the views exist is applied when they are
 * bound. onDestroy only raises the shared destroyed flag. That flag stops later clicks from being
 * forwarded, but UI updates still go through.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileMoreButton;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

/**
 * Native view callbacks for a mobile button.
 */
public final class MobileViewCallbacks extends ViewListenerBase {
    final OfficeActivity nativeViewActivity;
    /**
     * Filled by FragmentBinder once the fragment is laid out; null until then, and every use is
     * null-checked.
     */
    final Ref.ObjectRef<Button> buttonView;
    final Ref.IntRef buttonVisibility;
    final Ref.BooleanRef enabledState;
    final IWindow window;
    final IMobileMoreButton mobileButton;
    /**
     * Holds the latest title so that a later binding shows it, even if the change arrived while no
     * button was bound.
     */
    final Ref.ObjectRef<String> displayText;
    final Ref.ObjectRef<ViewGroup> deltaView;
    final Ref.IntRef deltaVisibility;
    /**
     * The same holder FragmentBinder checks before forwarding a click.
     */
    final Ref.BooleanRef destroyed;

    MobileViewCallbacks(OfficeActivity nativeViewActivity, Ref.ObjectRef<Button> buttonView, Ref.IntRef buttonVisibility, Ref.BooleanRef enabledState, IWindow window, IMobileMoreButton mobileButton, Ref.ObjectRef<String> displayText, Ref.ObjectRef<ViewGroup> deltaView, Ref.IntRef deltaVisibility, Ref.BooleanRef destroyed) {
        this.nativeViewActivity = nativeViewActivity;
        this.buttonView = buttonView;
        this.buttonVisibility = buttonVisibility;
        this.enabledState = enabledState;
        this.window = window;
        this.mobileButton = mobileButton;
        this.displayText = displayText;
        this.deltaView = deltaView;
        this.deltaVisibility = deltaVisibility;
        this.destroyed = destroyed;
    }

    /**
     * Runs on the UI thread. It sets the text on the bound button, if any, and always caches it so
     * a later binding shows the new title.
     */
    private static final void applyText(Ref.ObjectRef button, String newText, Ref.ObjectRef displayText) {
        Intrinsics.checkNotNullParameter(button, "$button");
        Intrinsics.checkNotNullParameter(displayText, "$displayText");
        Button button2 = (Button) button.element;
        if (button2 != null) {
            button2.setText(newText);
        }
        displayText.element = newText;
    }

    /**
     * Turns the click state into visibility: true gives View.VISIBLE, false gives View.GONE. The
     * view is updated when bound, and the cached value is written in either case.
     */
    private static final void applyDeltaState(Ref.ObjectRef delta, boolean newState, Ref.IntRef deltaVisibility) {
        Intrinsics.checkNotNullParameter(delta, "$delta");
        Intrinsics.checkNotNullParameter(deltaVisibility, "$deltaVisibility");
        View view = (ViewGroup) delta.element;
        if (view != null) {
            view.setVisibility((newState) ? View.VISIBLE : View.GONE);
        }
        deltaVisibility.element = (newState) ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onUpdate(IMobileView mobileView, long nEvent, long pEvent) throws RemoteException {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        // The event code is narrowed to int. Only a title change and a click are handled, and every other code
        // is ignored.
        switch ((int) nEvent) {
            case VCLNative.VCLEVENT_WINDOW_FRAMETITLECHANGED:
                // The title is fetched from the window on the calling thread, and only the
                // resulting string is handed to the UI thread.
                final String newText = window.getDisplayText();
                OfficeActivity officeActivity = nativeViewActivity;
                final Ref.ObjectRef<Button> buttonRef = buttonView;
                final Ref.ObjectRef<String> displayTextRef = displayText;
                officeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        MobileViewCallbacks.applyText(buttonRef, newText, displayTextRef);
                    }
                });
                break;
            case VCLNative.VCLEVENT_BUTTON_CLICK:
                // The state is read right after the click event, so the companion view follows the
                // state reported at that moment. For example, a true state makes it visible.
                final boolean newState = mobileButton.getState();
                OfficeActivity officeActivity2 = nativeViewActivity;
                final Ref.ObjectRef<ViewGroup> deltaRef = deltaView;
                final Ref.IntRef deltaVisibilityRef = deltaVisibility;
                officeActivity2.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        MobileViewCallbacks.applyDeltaState(deltaRef, newState, deltaVisibilityRef);
                    }
                });
                break;
        }
    }

    /**
     * Updates the bound button when present and always stores the flag in the shared holder, so a
     * later binding applies the same enabled state.
     */
    private static final void applyEnabled(Ref.ObjectRef button, boolean enabled, Ref.BooleanRef isEnabled) {
        Intrinsics.checkNotNullParameter(button, "$button");
        Intrinsics.checkNotNullParameter(isEnabled, "$isEnabled");
        Button button2 = (Button) button.element;
        if (button2 != null) {
            button2.setEnabled(enabled);
        }
        isEnabled.element = enabled;
    }

    @Override
    public void onEnable(IMobileView iMobileView, boolean enabled) {
        // The enabled value is captured now and applied later on the UI thread, so the updates are
        // applied in the order they were posted.
        nativeViewActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MobileViewCallbacks.applyEnabled(buttonView, enabled, enabledState);
            }
        });
    }

    /**
     * Handles the button itself, not the companion view: true maps to View.VISIBLE and false to
     * View.GONE. The result is cached for a later binding.
     */
    private static final void applyShown(Ref.ObjectRef button, boolean show, Ref.IntRef visibility) {
        Intrinsics.checkNotNullParameter(button, "$button");
        Intrinsics.checkNotNullParameter(visibility, "$visibility");
        Button button2 = (Button) button.element;
        if (button2 != null) {
            button2.setVisibility((show) ? View.VISIBLE : View.GONE);
        }
        visibility.element = (show) ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onShow(IMobileView mobileView, boolean show) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        nativeViewActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MobileViewCallbacks.applyShown(buttonView, show, buttonVisibility);
            }
        });
    }

    @Override
    public void onDestroy(IMobileView mobileView) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        // Only marks the instance as destroyed; views and holders are left as they are, and show,
        // enable and update events are still applied.
        destroyed.element = true;
    }
}
