package app.nativeview;

import a8.i_2;

import android.os.RemoteException;

import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

/**
 * No-op defaults for the INativeView callbacks, so subclasses override only what they handle.
 */
public abstract class ViewListenerBase extends INativeView.Stub {
    @Override
    public void onDestroy(IMobileView mobileView) {
        i_2.e(mobileView, "mobileView");
    }

    @Override
    public void onEnable(IMobileView iMobileView, boolean bEnabled) {
    }

    @Override
    public void onFocus(IMobileView mobileView, boolean focus) {
        i_2.e(mobileView, "mobileView");
    }

    @Override
    public void onShow(IMobileView mobileView, boolean value) throws RemoteException {
        i_2.e(mobileView, "mobileView");
    }

    @Override
    public void onUpdate(IMobileView mobileView, long msg, long value) throws RemoteException {
        i_2.e(mobileView, "mobileView");
    }
}
