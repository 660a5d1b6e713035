/*
 * Stands in for the engine's buffer views (vcl MobileBufferView, a preview the engine renders):
 * the window id is the peer; the rendered buffer is filled with the colour "peer.color"
 * (EnginePeers answers); the native view the app makes is kept in EnginePeers.nativeViews.
 */
package engine.shadows;

import android.graphics.Bitmap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileBufferView", isInAndroidSdk = false)
public class ShadowMobileBufferView {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected boolean isWheelDisabled(long peer) {
        return EnginePeers.answer(peer, "isWheelDisabled", false);
    }

    @Implementation
    protected void getBitmap(long peer, Bitmap bitmap) {
        bitmap.eraseColor(EnginePeers.answer(peer, "color", 0));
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
