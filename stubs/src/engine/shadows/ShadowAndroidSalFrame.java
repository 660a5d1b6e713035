/*
 * Stands in for the engine's frames (vcl AndroidSalFrame natives): the input events the app sends
 * to a frame are recorded in EnginePeers.events ("key code char", "commit text", "down", "up") and
 * in EnginePeers.calls with their arguments in the order of the natives; a frame has the focus when
 * it is EnginePeers.focusFrame, or, while no focus frame is named, unless told otherwise.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "org.apache.openoffice.android.vcl.AndroidSalFrame", isInAndroidSdk = false)
public class ShadowAndroidSalFrame {
    @RealObject
    private Object realFrame;

    @Implementation
    protected boolean hasFocus(long peer) {
        Object focus = EnginePeers.focusFrame;
        return focus != null ? focus == realFrame : EnginePeers.answer(peer, "hasFocus", true);
    }

    @Implementation
    protected void sendKeyEvent(long peer, int keyCode, char charCode) {
        EnginePeers.events.add("key " + keyCode + " " + charCode);
        EnginePeers.call(peer, "key " + keyCode + " " + (int) charCode);
    }

    @Implementation
    protected void commitText(long peer, String text, int newCursorPosition) {
        EnginePeers.events.add("commit " + text);
    }

    @Implementation
    protected void sendMouseButtonDown(long peer, long time, long meta, int x, int y) {
        EnginePeers.events.add("down");
        EnginePeers.call(peer, "mouseDown " + time + "," + meta + "," + x + "," + y);
    }

    @Implementation
    protected void sendMouseButtonUp(long peer, long time, long meta, int x, int y) {
        EnginePeers.events.add("up");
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
}
