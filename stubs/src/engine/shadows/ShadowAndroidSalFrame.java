/*
 * Stands in for the engine's frames (vcl AndroidSalFrame): a frame has the focus when it is
 * EnginePeers.focusFrame, and the key, text and mouse input it receives is recorded in
 * EnginePeers.events.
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
        return EnginePeers.focusFrame == realFrame;
    }

    @Implementation
    protected void sendKeyEvent(long peer, int keyCode, char charCode) {
        EnginePeers.events.add("key " + keyCode + " " + charCode);
    }

    @Implementation
    protected void commitText(long peer, String text, int newCursorPosition) {
        EnginePeers.events.add("commit " + text);
    }

    @Implementation
    protected void sendMouseButtonDown(long peer, long time, long meta, int x, int y) {
        EnginePeers.events.add("down");
    }

    @Implementation
    protected void sendMouseButtonUp(long peer, long time, long meta, int x, int y) {
        EnginePeers.events.add("up");
    }
}
