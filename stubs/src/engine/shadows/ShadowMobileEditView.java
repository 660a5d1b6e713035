/*
 * Stands in for the engine's edit fields (vcl MobileEditView): the window id is the peer; the
 * selection, password flag and numeric formatter peer come from EnginePeers answers (the text is
 * the window's); typed text is recorded in EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileEditView", isInAndroidSdk = false)
public class ShadowMobileEditView {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected long castNumericFormatter(long peer) {
        return EnginePeers.answer(peer, "formatter", 0L);
    }

    @Implementation
    protected int getSelectionMin(long peer) {
        return EnginePeers.answer(peer, "getSelectionMin", 0);
    }

    @Implementation
    protected int getSelectionMax(long peer) {
        return EnginePeers.answer(peer, "getSelectionMax", 0);
    }

    @Implementation
    protected boolean isPassword(long peer) {
        return EnginePeers.answer(peer, "isPassword", false);
    }

    @Implementation
    protected void modify(long peer) {
        EnginePeers.call(peer, "modify");
    }

    @Implementation
    protected void setModifyFlag(long peer) {
        EnginePeers.call(peer, "setModifyFlag");
    }

    @Implementation
    protected void setText(long peer, String text, int min, int max) {
        EnginePeers.call(peer, "setText " + text + " " + min + "," + max);
    }
}
