/*
 * Builds the Android side of a native buffer view. createView allocates the refs shared by the
 * image view setup and the update listener, and seeds visibility from the window. It registers an
 * ImageViewSetup to run when the layout is inflated. It returns a MobileBufferListener as the view
 * the native side talks to.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import android.os.RemoteException;
import android.view.View;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileBufferView;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

public abstract class NativeViewFactory {
    public final static Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final INativeView createView(IMobileBufferView mobileBufferView, IMobileLayout layout, OfficeActivity nativeViewActivity, IWindow window) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileBufferView, "mobileBufferView");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            Intrinsics.checkNotNullParameter(window, "window");
            final int id = mobileBufferView.getId();
            // A null layout passes a null peer to addLayoutListener.
            final Long layoutPeer = layout != null ? Long.valueOf(layout.getPeer()) : null;
            final ObjectRef imageView = new ObjectRef();
            final ObjectRef bitmap = new ObjectRef();
            final BooleanRef destroyed = new BooleanRef();
            final IntRef visibility = new IntRef();

            // View.VISIBLE or View.GONE
            visibility.element = window.isVisible() ? View.VISIBLE : View.GONE;

            // Read once here, so a later change to the wheel setting does not reach this view.
            final boolean isWheelDisabled = mobileBufferView.isWheelDisabled();
            final ImageViewSetup imageViewSetup = new ImageViewSetup(imageView, id, nativeViewActivity, visibility, bitmap, destroyed, window, isWheelDisabled);
            nativeViewActivity.addLayoutListener(layoutPeer, imageViewSetup);

            return new MobileBufferListener(window, mobileBufferView, nativeViewActivity, imageView, visibility, bitmap, destroyed);
        }

        /**
         * Always reports support for buffer views.
         */
        public final boolean isSupported() {
            return true;
        }
    }
}
