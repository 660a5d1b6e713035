/*
 * Stands in for the engine's pickers (vcl MobilePickerView): the window id is the peer; entries and
 * the selected position come from EnginePeers answers; selecting is recorded in EnginePeers.calls;
 * the native view the app makes for it is kept in EnginePeers.nativeViews, for the engine's updates.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobilePickerView", isInAndroidSdk = false)
public class ShadowMobilePickerView {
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
    protected boolean isStackSelection(long peer) {
        return EnginePeers.answer(peer, "isStackSelection", false);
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
