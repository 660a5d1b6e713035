/*
 * Creates the native side of a text view. createView copies the window's display text, visibility
 * and enabled state into shared holders and registers a TextViewBinder with the activity for the
 * layout identified by its peer. It then returns a TextViewObserver over the same holders. The
 * binder fills in the view once the layout is inflated, and the observer keeps the state and the
 * view current after that.
 */
package app.nativeview;

import android.os.RemoteException;

import openoffice.android.OfficeActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileTextView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

public abstract class TextViewFactory {
    public static final Creator Companion = new Creator(null);

    public static final class Creator {
        public Creator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Creator() {
        }

        public final INativeView createView(IMobileTextView mobileTextView, IMobileLayout iMobileLayout, OfficeActivity nativeViewActivity, IWindow window) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileTextView, "mobileTextView");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            Intrinsics.checkNotNullParameter(window, "window");
            int id = mobileTextView.getId();
            // A missing layout is passed on as a null peer, not rejected.
            Long layoutPeer = iMobileLayout != null ? Long.valueOf(iMobileLayout.getPeer()) : null;
            ObjectRef textRef = new ObjectRef();
            textRef.element = window.getDisplayText();
            // Stays empty until the binder finds the view; until then the observer skips view
            // updates but still records state.
            ObjectRef viewRef = new ObjectRef();
            BooleanRef visible = new BooleanRef();
            visible.element = window.isVisible();
            int type = window.getType();
            BooleanRef enabled = new BooleanRef();
            enabled.element = window.isEnabled();
            nativeViewActivity.addLayoutListener(layoutPeer, new TextViewBinder(viewRef, id, textRef, visible, type, enabled));
            return new TextViewObserver(nativeViewActivity, visible, viewRef, textRef, enabled, window);
        }

        public final boolean alwaysTrue() {
            return true;
        }
    }
}
