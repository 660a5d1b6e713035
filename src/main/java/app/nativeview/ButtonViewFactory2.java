package app.nativeview;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileMoreButton;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * A factory to create a button view for a mobile button.
 */
public abstract class ButtonViewFactory2 {

    /**
     * Single shared instance. The constructor taking a marker only delegates to the private one.
     */
    public static final Factory factory = new Factory(null);

    /**
     * A factory instance.
     */
    public static final class Factory  {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates a new native button view for a mobile button.
         *
         * @param mobileButton      the mobile object
         * @param parent            the parent layout
         * @param nativeViewActivity the activity
         * @param window            the window
         */
        public final INativeView createNativeView(IMobileMoreButton mobileButton, IMobileLayout parent, OfficeActivity nativeViewActivity, IWindow window) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileButton, "mobileButton");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            Intrinsics.checkNotNullParameter(window, "window");
            final int id = mobileButton.getId();
            // These mutable holders are shared by the layout binder and the returned callbacks. A
            // change that arrives before the layout exists is stored here and applied once the
            // views are bound.
            final Ref.ObjectRef<String> displayText = new Ref.ObjectRef<>();
            displayText.element = window.getDisplayText();
            final Ref.ObjectRef<Button> buttonView = new Ref.ObjectRef<>();
            final Ref.ObjectRef<ViewGroup> deltaView = new Ref.ObjectRef<>();
            // With no parent layout, the listener is registered with a null peer.
            final Long peer = (parent != null) ? Long.valueOf(parent.getPeer()) : null;
            final boolean state = mobileButton.getState();
            final Ref.BooleanRef destroyed = new Ref.BooleanRef();
            final Ref.IntRef buttonVisibility = new Ref.IntRef();
            buttonVisibility.element = window.isVisible() ? View.VISIBLE : View.GONE;
            final Ref.IntRef deltaVisibility = new Ref.IntRef();
            // The delta view is shown only while the button state is true, and is GONE otherwise.
            deltaVisibility.element = (state) ? View.VISIBLE : View.GONE;
            final Ref.BooleanRef enabledState = new Ref.BooleanRef();
            enabledState.element = window.isEnabled();
            nativeViewActivity.addLayoutListener(peer, new FragmentBinder(buttonView, id, displayText, deltaView, buttonVisibility, deltaVisibility, enabledState, nativeViewActivity, destroyed, window, mobileButton));

            return new MobileViewCallbacks(nativeViewActivity, buttonView, buttonVisibility, enabledState, window, mobileButton, displayText, deltaView, deltaVisibility, destroyed);
        }

        /**
         * Returns whether this class can create a native view.

         * @return whether this class can create a native view
         */
        public final boolean isAvailable() {
            // Always true, with no precondition to check.
            return true;
        }

        private Factory() {
        }
    }
}
