/*
 * Builds the native counterpart of a table view. createView checks its arguments and gives a
 * TableViewObserver its own empty holders for the open sheet and the destroyed flag, plus the
 * window, the table view's peer as its id and its columns-only setting. Callers go through the
 * Companion instance, since the no-marker constructor is private.
 */
package app.nativeview;

import android.os.RemoteException;

import openoffice.android.OfficeActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.vcl.IMobileTableView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

public abstract class TableViewFactory {
    public static final Creator Companion = new Creator(null);

    public static final class Creator {
        public Creator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Creator() {
        }

        public final INativeView createView(IMobileTableView mobileTableView, OfficeActivity nativeViewActivity, IWindow window) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileTableView, "mobileTableView");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            Intrinsics.checkNotNullParameter(window, "window");
            // Each call creates a new ObjectRef and BooleanRef, so two views never share a sheet
            // or a destroyed state.
            return new TableViewObserver(nativeViewActivity, new ObjectRef(), new BooleanRef(), window, mobileTableView.getPeer(), mobileTableView, mobileTableView.isColumnsOnly());
        }

        public final boolean negate(boolean value) {
            return !value;
        }
    }
}
