/*
 * Binds the Android views of a laid-out fragment to one mobile button. When invoked with a
 * fragment and its root view, it finds the button and a companion view by string tags built from
 * the button id. It stores them in Ref holders that it shares with the MobileViewCallbacks made by
 * the same factory call, then applies the cached text, visibility and enabled state. Values the
 * callbacks changed before binding therefore take effect here. A click on the button is passed to
 * the office side through the activity's onResult, and is dropped if the destroyed flag is set by
 * then.
 */
package app.nativeview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileMoreButton;
import org.apache.openoffice.android.vcl.IWindow;

final class FragmentBinder extends Lambda implements Function2 {
    /**
     * Stays null until bindViews finds a matching view, so every read of it is null-checked here
     * and in the callbacks.
     */
    final Ref.ObjectRef<Button> buttonView;
    final int id;
    /**
     * The text, visibility and enabled holders are also written by the callbacks, so they always
     * hold the latest value to replay at bind time.
     */
    final Ref.ObjectRef<String> displayText;
    final Ref.ObjectRef<ViewGroup> deltaView;
    final Ref.IntRef buttonVisibility;
    final Ref.IntRef deltaVisibility;
    final Ref.BooleanRef enabledState;
    final OfficeActivity nativeViewActivity;
    /**
     * Set to true only by the callbacks' onDestroy; read when a forwarded click finally runs.
     */
    final Ref.BooleanRef destroyed;
    final IWindow window;
    final IMobileMoreButton mobileButton;

    FragmentBinder(Ref.ObjectRef<Button> buttonView, int id, Ref.ObjectRef<String> displayText, Ref.ObjectRef<ViewGroup> deltaView, Ref.IntRef buttonVisibility, Ref.IntRef deltaVisibility, Ref.BooleanRef enabledState, OfficeActivity nativeViewActivity, Ref.BooleanRef destroyed, IWindow window, IMobileMoreButton mobileButton) {
        // An arity of 2 matches invoke(Object, Object), through which the activity calls this
        // binder as a layout listener.
        super(2);
        this.buttonView = buttonView;
        this.id = id;
        this.displayText = displayText;
        this.deltaView = deltaView;
        this.buttonVisibility = buttonVisibility;
        this.deltaVisibility = deltaVisibility;
        this.enabledState = enabledState;
        this.nativeViewActivity = nativeViewActivity;
        this.destroyed = destroyed;
        this.window = window;
        this.mobileButton = mobileButton;
    }

    /**
     * Wraps the click in a one-argument closure and gives it to the activity's onResult, which
     * runs it later with an IMainThreadApi.
     */
    private static final void sendClick(OfficeActivity nativeViewActivity, Ref.BooleanRef destroyed, IWindow window, IMobileMoreButton mobileButton, View view) {
        Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(window, "$window");
        Intrinsics.checkNotNullParameter(mobileButton, "$mobileButton");
        // Forwards the click to the office side unless the view was destroyed meanwhile
        final class ClickOnMainThread extends Lambda implements Function1 {
            ClickOnMainThread() {
                super(1);
            }

            public final void onMainThread(IMainThreadApi api) {
                Intrinsics.checkNotNullParameter(api, "it");
                // The flag is checked when the closure runs, not when the tap happened, so a
                // destroy arriving in between cancels the click.
                if (destroyed.element) {
                    return;
                }
                // Focus is moved to the window first, and only then is the click sent to the
                // mobile button.
                window.grabFocus();
                mobileButton.click();
            }

            @Override
            public Object invoke(Object v) {
                onMainThread((IMainThreadApi) v);
                return Unit.INSTANCE;
            }
        }
        nativeViewActivity.onResult(new ClickOnMainThread());
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The casts expect a LayoutFragment and a View; any other argument types throw
        // ClassCastException.
        bindViews((LayoutFragment) obj, (View) obj2);
        return Unit.INSTANCE;
    }

    public final void bindViews(LayoutFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "view");
        // The tag is the id written as a decimal string, for example id 5 gives "5". If no view
        // carries it, the holder stays null and the steps below skip the button.
        this.buttonView.element = view.findViewWithTag(String.valueOf(this.id));
        Button button = this.buttonView.element;
        if (button != null) {
            button.setText(this.displayText.element);
        }
        Button button2 = this.buttonView.element;
        if (button2 != null) {
            final OfficeActivity nativeViewActivity = this.nativeViewActivity;
            final Ref.BooleanRef destroyed = this.destroyed;
            final IWindow window = this.window;
            final IMobileMoreButton mobileButton = this.mobileButton;
            // The listener captures local copies of the fields so it does not hold this binder.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FragmentBinder.sendClick(nativeViewActivity, destroyed, window, mobileButton, it);
                }
            });
        }
        // The companion tag is the id with bit 0x1000 set, so id 5 gives 5 | 4096 = 4101, tag
        // "4101". If the id already has that bit, the lookup finds the same view as the button.
        this.deltaView.element = view.findViewWithTag(String.valueOf(this.id | 0x1000));
        View view2 = this.buttonView.element;
        if (view2 != null) {
            // Binding again restores the latest cached state, because the callbacks update these
            // holders even while no view is bound.
            view2.setVisibility(this.buttonVisibility.element);
        }
        View view3 = this.deltaView.element;
        if (view3 != null) {
            view3.setVisibility(this.deltaVisibility.element);
        }
        Button button3 = this.buttonView.element;
        if (button3 != null) {
            button3.setEnabled(this.enabledState.element);
        }
    }
}
