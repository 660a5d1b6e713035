/*
 * Stands in for the engine's radio buttons (vcl MobileRadioButton): the window id is the peer, the checked
 * state comes from EnginePeers.answers ("peer.isChecked"); check and click are recorded in
 * EnginePeers.calls, and check sets the state the engine answers.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileRadioButton", isInAndroidSdk = false)
public class ShadowMobileRadioButton {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected boolean isChecked(long peer) {
        return EnginePeers.answer(peer, "isChecked", false);
    }

    @Implementation
    protected void check(long peer, boolean checked) {
        EnginePeers.answers.put(peer + ".isChecked", checked);
        EnginePeers.call(peer, "check " + checked);
    }

    @Implementation
    protected void click(long peer) {
        EnginePeers.call(peer, "click");
    }
}
