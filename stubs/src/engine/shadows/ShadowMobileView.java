/*
 * Stands in for the engine's view objects (vcl MobileView): the view type of a peer comes from
 * EnginePeers.viewTypes (0 when unknown, as the no-op native would answer); a view, its toolbox
 * and its window share the view's peer.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileView", isInAndroidSdk = false)
public class ShadowMobileView {
    @Implementation
    protected int getViewType(long peer) {
        Integer type = EnginePeers.viewTypes.get(peer);
        return type == null ? 0 : type;
    }

    @Implementation
    protected long castMobileToolBox(long peer) {
        return peer;
    }

    @Implementation
    protected long getWindow(long peer) {
        return peer;
    }
}
