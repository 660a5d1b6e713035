/*
 * Stands in for the engine's push buttons (vcl MobileButton): a button's window id is its peer
 * (or EnginePeers.answers "peer.getId"); a click is recorded in EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileButton", isInAndroidSdk = false)
public class ShadowMobileButton {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected void click(long peer) {
        EnginePeers.call(peer, "click");
    }
}
