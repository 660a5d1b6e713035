/*
 * Stands in for the engine's list windows (svx MobileListWindow, the drop-down list of a toolbar
 * box): entries and the selected position come from EnginePeers answers ("peer.entries",
 * "peer.selected"), without images or colours; selecting and closing are recorded in
 * EnginePeers.calls; the native view the app makes is kept in EnginePeers.nativeViews.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.svx.MobileListWindow", isInAndroidSdk = false)
public class ShadowMobileListWindow {
    @Implementation
    protected Object getNativeView(long peer) {
        return EnginePeers.nativeViews.get(peer);
    }

    @Implementation
    protected void setNativeView(long peer, @ClassName("org.apache.openoffice.android.vcl.INativeView") Object view) {
        EnginePeers.nativeViews.put(peer, view);
    }

    @Implementation
    protected int getEntryCount(long peer) {
        return EnginePeers.entries(peer).length;
    }

    @Implementation
    protected String getEntryText(long peer, int entry) {
        return EnginePeers.entries(peer)[entry];
    }

    @Implementation
    protected boolean isEntrySelected(long peer, int entry) {
        return EnginePeers.selected(peer, entry);
    }

    @Implementation
    protected boolean hasEntryImage(long peer, int entry) {
        return false;
    }

    @Implementation
    protected boolean hasEntryColor(long peer) {
        return false;
    }

    @Implementation
    protected void selectEntry(long peer, int entry, boolean select) {
        EnginePeers.call(peer, "selectEntry " + entry + " " + select);
    }

    @Implementation
    protected void setNoSelection(long peer) {
        EnginePeers.call(peer, "setNoSelection");
    }

    @Implementation
    protected void select(long peer) {
        EnginePeers.call(peer, "select");
    }

    @Implementation
    protected void toggleDropDown(long peer) {
        EnginePeers.call(peer, "toggleDropDown");
    }
}
