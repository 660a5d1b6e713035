/*
 * Stands in for the engine's sliders (vcl MobileSlider): the window id is the peer; range and thumb
 * position come from EnginePeers answers ("peer.getRangeMin" ...); moving the thumb is recorded in
 * EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileSlider", isInAndroidSdk = false)
public class ShadowMobileSlider {
    @Implementation
    protected int getId(long peer) {
        return EnginePeers.answer(peer, "getId", (int) peer);
    }

    @Implementation
    protected long getRangeMin(long peer) {
        return EnginePeers.answer(peer, "getRangeMin", 0L);
    }

    @Implementation
    protected long getRangeMax(long peer) {
        return EnginePeers.answer(peer, "getRangeMax", 100L);
    }

    @Implementation
    protected long getThumbPos(long peer) {
        return EnginePeers.answer(peer, "getThumbPos", 0L);
    }

    @Implementation
    protected void setThumbPos(long peer, long pos) {
        EnginePeers.call(peer, "setThumbPos " + pos);
    }

    @Implementation
    protected void slide(long peer) {
        EnginePeers.call(peer, "slide");
    }

    @Implementation
    protected void endSlide(long peer) {
        EnginePeers.call(peer, "endSlide");
    }
}
