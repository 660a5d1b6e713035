/*
 * Stands in for the engine's multi-line edits (svtools MobileMultiLineEdit): the window id is the
 * peer; text and selection come from EnginePeers answers ("peer.getText" ...), with no character
 * attributes; setting the selection is recorded in EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.svtools.MobileMultiLineEdit", isInAndroidSdk = false)
public class ShadowMobileMultiLineEdit {
    @Implementation
    protected static long castMobileMultiLineEdit(long peer) {
        return peer;
    }

    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected String getText(long peer) {
        return EnginePeers.answer(peer, "getText", "");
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
    protected void setSelection(long peer, int start, int end) {
        EnginePeers.call(peer, "setSelection " + start + "," + end);
    }

    @Implementation
    protected int getParagraphCount(long peer) {
        return 0;
    }
}
