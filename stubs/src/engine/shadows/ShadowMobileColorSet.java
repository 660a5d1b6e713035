/*
 * Stands in for the engine's colour sets (svx MobileColorSet, a palette): entries are named by
 * "peer.entries" and coloured by "peer.colors" (EnginePeers answers), item ids being positions + 1;
 * an inserted item is answered with the rest. Selecting and setting colours are recorded in
 * EnginePeers.calls; the native view the app makes is kept in EnginePeers.nativeViews.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.svx.MobileColorSet", isInAndroidSdk = false)
public class ShadowMobileColorSet {
    @Implementation
    protected static long castMobileColorSet(long peer) {
        return peer;
    }

    @Implementation
    protected int getItemCount(long peer) {
        return EnginePeers.entries(peer).length;
    }

    @Implementation
    protected int getItemId(long peer, int pos) {
        return pos + 1;
    }

    @Implementation
    protected int getItemColor(long peer, int id) {
        return EnginePeers.answer(peer, "colors", new int[0])[id - 1];
    }

    @Implementation
    protected String getItemText(long peer, int id) {
        return EnginePeers.entries(peer)[id - 1];
    }

    @Implementation
    protected void insertItem(long peer, int id, int pos, int color, int bits, String text) {
        EnginePeers.call(peer, "insertItem " + id + " " + text);
    }

    @Implementation
    protected void selectItem(long peer, int id) {
        EnginePeers.call(peer, "selectItem " + id);
    }

    @Implementation
    protected void select(long peer) {
        EnginePeers.call(peer, "select");
    }

    @Implementation
    protected void setItemColor(long peer, int id, int r, int g, int b) {
        EnginePeers.call(peer, "setItemColor " + id + " " + r + "," + g + "," + b);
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
