/*
 * Stands in for the engine's list boxes (vcl MobileBaseListBox): the window id is the peer; entries
 * and the selected position come from EnginePeers answers ("peer.entries", "peer.selected",
 * "peer.isDropDownBox"); selecting and dropping down are recorded in EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileBaseListBox", isInAndroidSdk = false)
public class ShadowMobileBaseListBox {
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
    protected boolean hasEntryImage(long peer, int pos) {
        return false;
    }

    @Implementation
    protected void toggleDropDown(long peer) {
        EnginePeers.call(peer, "toggleDropDown");
    }
}
