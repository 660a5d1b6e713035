/*
 * Stands in for the engine's dialog layouts (vcl MobileLayout): the layout name comes from
 * EnginePeers.answers ("peer.getLayoutName"), and the native view the app makes for the layout is
 * kept in EnginePeers.nativeViews, as the engine keeps it to show and update the dialog.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileLayout", isInAndroidSdk = false)
public class ShadowMobileLayout {
    @Implementation
    protected String getLayoutName(long peer) {
        return EnginePeers.answer(peer, "getLayoutName", "");
    }

    @Implementation
    protected String getTypeId(long peer) {
        return EnginePeers.answer(peer, "getTypeId", "");
    }

    @Implementation
    protected Object getNativeView(long peer) {
        return EnginePeers.nativeViews.get(peer);
    }

    @Implementation
    protected void setNativeView(long peer, @ClassName("org.apache.openoffice.android.vcl.INativeView") Object view) {
        EnginePeers.nativeViews.put(peer, view);
    }
}
