/*
 * Stands in for the engine's toolboxes (vcl MobileToolBox): the resource URL of a toolbox peer
 * comes from EnginePeers.resourceUrls; its id is its peer; it keeps the native view the UI made
 * for it. Other natives are no-ops (no items).
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileToolBox", isInAndroidSdk = false)
public class ShadowMobileToolBox {
    @Implementation
    protected void setNativeView(long peer, @org.robolectric.annotation.ClassName(
            "org.apache.openoffice.android.vcl.INativeView") Object view) {
        if (view == null) {
            EnginePeers.nativeViews.remove(peer);
        } else {
            EnginePeers.nativeViews.put(peer, view);
        }
    }

    @Implementation
    protected Object getNativeView(long peer) {
        return EnginePeers.nativeViews.get(peer);
    }

    @Implementation
    protected String getResourceURL(long peer) {
        return EnginePeers.resourceUrls.get(peer);
    }

    @Implementation
    protected int getId(long peer) {
        return (int) peer;
    }
}
