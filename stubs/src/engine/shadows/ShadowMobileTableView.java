/*
 * Stands in for the engine's table-size pickers (vcl MobileTableView): "peer.isColumnsOnly" comes
 * from EnginePeers answers; the chosen size is recorded in EnginePeers.calls; the native view the
 * app makes is kept in EnginePeers.nativeViews.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileTableView", isInAndroidSdk = false)
public class ShadowMobileTableView {
    @Implementation
    protected boolean isColumnsOnly(long peer) {
        return EnginePeers.answer(peer, "isColumnsOnly", false);
    }

    @Implementation
    protected void updateColAndRow(long peer, int col, int row) {
        EnginePeers.call(peer, "updateColAndRow " + col + "," + row);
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
