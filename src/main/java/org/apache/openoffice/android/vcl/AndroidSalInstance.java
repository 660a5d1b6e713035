/*
 * Java side of the native instance, which native code binds by calling init with its handle. That
 * call also publishes the object through the static getInstance. The frame lookups pass the stored
 * handle back to native code. initMobile writes the product version and name into the
 * configuration and sets the application's dpi. The toolbar and status checks depend on the native
 * UI setting.
 */
package org.apache.openoffice.android.vcl;

import androidx.annotation.Keep;

import openoffice.android.OfficeApplication;

import app.dialog.OfficeInstaller;

import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.sfx.AndroidSalApplication;

import app.nativeview.ToolbarSupport;

import com.cyletix.R;

@SuppressWarnings("unused") //called by native code
@Keep
public class AndroidSalInstance {
    /**
     * Set only by init, so getInstance returns null until native code has called init on some
     * object.
     */
    private static AndroidSalInstance instance;

    public static AndroidSalInstance getInstance() {
        return instance;
    }

    /**
     * Stays zero until init runs; every native frame lookup receives this value.
     */
    private long peer;



    public AndroidSalFrame getTargetFrame(final int position[],final boolean bFrameIsFixedPos) {
       return getTargetFrame(peer, position, bFrameIsFixedPos);
    }
    public AndroidSalFrame getTopFrame() {
        return getTopFrame(peer);
    }
    public AndroidSalFrame getFocusFrame() {
        return getFocusFrame(peer);
    }

    /**
     * Must run before any frame lookup, because they read peer. A later call replaces the shared
     * instance.
     */
    public void init(long peer) {
        this.peer = peer;
        instance = this;
    }

    public void initMobile() {
        // A new app component is created for each call, and both version keys get the same string.
        VCLNative.updateConfig("/org.openoffice.Setup/Product","ooSetupVersion",OfficeApplication.getInstance().createAppComponent().getVersion());
        VCLNative.updateConfig("/org.openoffice.Setup/Product","ooSetupVersionAboutBox",OfficeApplication.getInstance().createAppComponent().getVersion());
        // The name and the full name both get the app_name string resource.
        VCLNative.updateConfig("/org.openoffice.Setup/Product","ooName",OfficeApplication.getInstance().getString(R.string.app_name));
        VCLNative.updateConfig("/org.openoffice.Setup/Product","ooFullname",OfficeApplication.getInstance().getString(R.string.app_name));

        AndroidSalApplication.setApp(OpenOfficeService.getInstance().getSettings().getDpi());
    }

    private native AndroidSalFrame getTargetFrame(long peer,int[] position, boolean bFrameIsFixedPos);
    private native AndroidSalFrame getTopFrame(long peer);
    private native AndroidSalFrame getFocusFrame(long peer);

    /**
     * Returns false when native UI is off, without asking ToolbarSupport; otherwise the answer
     * depends on screen size and the resource URL.
     */
    public boolean isNativeToolBarSupported(String resourceURL) {
        if (OpenOfficeService.getInstance().getSettings().isNativeUi()) {
            return ToolbarSupport.companion.isSupportedResource(OfficeInstaller.isLargeScreen(OfficeApplication.getInstance()), resourceURL);
        }
        return false;
    }

    public boolean isSupportedNativeStatus() {
      return OpenOfficeService.getInstance().getSettings().isNativeUi();
    }


}
