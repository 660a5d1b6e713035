/*
 * Stands in for the engine's tab controls (vcl MobileBaseTabControl): the window id is the peer;
 * the page texts come from EnginePeers answers ("peer.entries"), page ids are positions + 1, the
 * current page id is "peer.getCurPageId"; selecting a page is recorded in EnginePeers.calls; the
 * native view the app makes for it is kept in EnginePeers.nativeViews, for the engine's updates.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileBaseTabControl", isInAndroidSdk = false)
public class ShadowMobileBaseTabControl {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected int getPageCount(long peer) {
        return EnginePeers.entries(peer).length;
    }

    @Implementation
    protected int getPageId(long peer, int pos) {
        return pos + 1;
    }

    @Implementation
    protected int getPagePos(long peer, int pageId) {
        return pageId - 1;
    }

    @Implementation
    protected String getPageText(long peer, int pageId) {
        return EnginePeers.entries(peer)[pageId - 1];
    }

    @Implementation
    protected int getCurPageId(long peer) {
        return EnginePeers.answer(peer, "getCurPageId", 1);
    }

    @Implementation
    protected void selectTabPage(long peer, int pageId) {
        EnginePeers.answers.put(peer + ".getCurPageId", pageId);
        EnginePeers.call(peer, "selectTabPage " + pageId);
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
