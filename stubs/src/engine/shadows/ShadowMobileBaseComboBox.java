/*
 * Stands in for the engine's combo boxes (vcl MobileBaseComboBox): the window id is the peer;
 * entries, selected position and text come from EnginePeers answers; typed text, selecting, Return
 * and dropping down are recorded in EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileBaseComboBox", isInAndroidSdk = false)
public class ShadowMobileBaseComboBox {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected int getEntryCount(long peer) {
        return EnginePeers.entries(peer).length;
    }

    @Implementation
    protected String getEntry(long peer, int pos) {
        return EnginePeers.entries(peer)[pos];
    }

    @Implementation
    protected boolean isEntryPosSelected(long peer, int pos) {
        return EnginePeers.selected(peer, pos);
    }

    @Implementation
    protected void selectEntryPos(long peer, int pos, boolean select) {
        EnginePeers.call(peer, "selectEntryPos " + pos + " " + select);
    }

    @Implementation
    protected void select(long peer) {
        EnginePeers.call(peer, "select");
    }

    @Implementation
    protected boolean isDropDownBox(long peer) {
        return EnginePeers.answer(peer, "isDropDownBox", false);
    }

    @Implementation
    protected String getText(long peer) {
        return EnginePeers.answer(peer, "getText", "");
    }

    @Implementation
    protected void toggleDropDown(long peer) {
        EnginePeers.call(peer, "toggleDropDown");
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
    protected void sendReturn(long peer) {
        EnginePeers.call(peer, "sendReturn");
    }

    @Implementation
    protected void setText(long peer, String text) {
        EnginePeers.call(peer, "setText " + text);
    }
}
