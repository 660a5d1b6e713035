/*
 * Stands in for the engine's frames (vcl AndroidSalFrame natives): the input events the app sends
 * to a frame are recorded in EnginePeers.calls with their arguments in the order of the natives; a frame has the focus unless told otherwise.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.AndroidSalFrame", isInAndroidSdk = false)
public class ShadowAndroidSalFrame {
    @Implementation
    protected void sendKeyEvent(long peer, int keyCode, char charCode) {
        EnginePeers.call(peer, "key " + keyCode + " " + (int) charCode);
    }

    @Implementation
    protected void sendMouseButtonDown(long peer, long time, long meta, int x, int y) {
        EnginePeers.call(peer, "mouseDown " + time + "," + meta + "," + x + "," + y);
    }

    @Implementation
    protected void sendMouseButtonUp(long peer, long time, long meta, int x, int y) {
        EnginePeers.call(peer, "mouseUp " + time + "," + meta + "," + x + "," + y);
    }

    @Implementation
    protected void sendMouseMove(long peer, long time, long meta, int flags) {
        EnginePeers.call(peer, "mouseMove " + time + "," + meta + "," + flags);
    }

    @Implementation
    protected void sendWheelEvent(long peer, int x, int y, int deltaX, int deltaY, int lines, boolean horizontal) {
        EnginePeers.call(peer, "wheel " + x + "," + y + "," + deltaX + "," + deltaY);
    }

    @Implementation
    protected boolean hasFocus(long peer) {
        return EnginePeers.answer(peer, "hasFocus", true);
    }
}
