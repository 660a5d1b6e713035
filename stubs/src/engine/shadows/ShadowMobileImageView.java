/*
 * Stands in for the engine's image views (vcl MobileImageView): the window id is the peer; the
 * image is "peer.getImageWidth" x "peer.getImageHeight" pixels of the colour "peer.color"
 * (EnginePeers answers), none when no width is given.
 */
package engine.shadows;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileImageView", isInAndroidSdk = false)
public class ShadowMobileImageView {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected boolean hasImage(long peer) {
        return EnginePeers.answer(peer, "getImageWidth", 0) > 0;
    }

    @Implementation
    protected int getImageWidth(long peer) {
        return EnginePeers.answer(peer, "getImageWidth", 0);
    }

    @Implementation
    protected int getImageHeight(long peer) {
        return EnginePeers.answer(peer, "getImageHeight", 0);
    }

    @Implementation
    protected int getImageBitCount(long peer) {
        return 32;
    }

    @Implementation
    protected void getImage(long peer, Bitmap bitmap) {
        bitmap.eraseColor(EnginePeers.answer(peer, "color", 0));
    }
}
