/*
 * Stands in for the engine's toolboxes (vcl MobileToolBox): the window id is the peer; the items
 * are buttons titled by "peer.entries" (EnginePeers answers), item ids being positions + 1, the
 * item at "peer.selected" checked, no images, item windows from "peer.getItemWindow id"; the
 * resource URL is from EnginePeers.resourceUrls, else "peer.getResourceURL".
 * Triggering, dropping down and closing are recorded in EnginePeers.calls; the native view the
 * app makes is kept in EnginePeers.nativeViews.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileToolBox", isInAndroidSdk = false)
public class ShadowMobileToolBox {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected String getResourceURL(long peer) {
        String url = EnginePeers.resourceUrls.get(peer);
        return url != null ? url : EnginePeers.answer(peer, "getResourceURL", "");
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
    protected int getItemPos(long peer, int id) {
        return id - 1;
    }

    /** The window held by the item (by id): "peer.getItemWindow id". */
    @Implementation
    protected long getItemWindow(long peer, int id) {
        return EnginePeers.answer(peer, "getItemWindow " + id, 0L);
    }

    @Implementation
    protected int getItemType(long peer, int pos) {
        return 1;
    }

    @Implementation
    protected String getItemText(long peer, int id) {
        return EnginePeers.entries(peer)[id - 1];
    }

    @Implementation
    protected boolean isItemEnabled(long peer, int id) {
        return true;
    }

    @Implementation
    protected boolean isItemVisible(long peer, int id) {
        return true;
    }

    @Implementation
    protected boolean isChecked(long peer, int id) {
        return EnginePeers.selected(peer, id - 1);
    }

    @Implementation
    protected void triggerItem(long peer, int id) {
        EnginePeers.call(peer, "triggerItem " + id);
    }

    @Implementation
    protected void dropDown(long peer, int pos) {
        EnginePeers.call(peer, "dropDown " + pos);
    }

    @Implementation
    protected boolean close(long peer) {
        EnginePeers.call(peer, "close");
        return true;
    }

    @Implementation
    protected Object getNativeView(long peer) {
        return EnginePeers.nativeViews.get(peer);
    }

    @Implementation
    protected void setNativeView(long peer, @ClassName("org.apache.openoffice.android.vcl.INativeView") Object view) {
        if (view == null) {
            EnginePeers.nativeViews.remove(peer);
        } else {
            EnginePeers.nativeViews.put(peer, view);
        }
    }
}
