/*
 * Provides do-nothing defaults for the INativeView.Stub callbacks, so each native view overrides
 * only the events it handles. Every default except onEnable rejects a null mobileView with an
 * exception; onEnable does nothing at all.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.os.RemoteException;

import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

public abstract class ViewListenerBase extends INativeView.Stub {
    @Override
    public void onDestroy(IMobileView mobileView) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    }

    @Override
    public void onEnable(IMobileView iMobileView, boolean bEnabled) {
    }

    @Override
    public void onFocus(IMobileView mobileView, boolean focus) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    }

    @Override
    public void onShow(IMobileView mobileView, boolean value) throws RemoteException {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    }

    @Override
    public void onUpdate(IMobileView mobileView, long msg, long value) throws RemoteException {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    }
}
