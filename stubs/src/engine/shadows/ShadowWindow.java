/*
 * Stands in for the engine's windows (vcl Window): the frame of a window peer comes from
 * EnginePeers.frames (null when unknown); its text from EnginePeers.windowTexts or, like its
 * other texts, visibility, enabled state and size, from
 * EnginePeers.answers ("peer.getText" ...; a window is visible and enabled unless told otherwise),
 * its output position is its screen position, and text set on it is kept and recorded.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.Window", isInAndroidSdk = false)
public class ShadowWindow {
    @Implementation
    protected Object getFrame(long p) {
        return EnginePeers.frames.get(p);
    }

    @Implementation
    protected String getText(long p) {
        String text = EnginePeers.windowTexts.get(p);
        return text != null ? text : EnginePeers.answer(p, "getText", "");
    }

    @Implementation
    protected void setText(long p, String text) {
        EnginePeers.answers.put(p + ".getText", text);
        EnginePeers.call(p, "setText " + text);
    }

    @Implementation
    protected String getDisplayText(long p) {
        return EnginePeers.answer(p, "getDisplayText", "");
    }

    @Implementation
    protected boolean isVisible(long p) {
        return EnginePeers.answer(p, "isVisible", true);
    }

    @Implementation
    protected boolean isReallyVisible(long p) {
        return EnginePeers.answer(p, "isVisible", true);
    }

    @Implementation
    protected boolean isEnabled(long p) {
        return EnginePeers.answer(p, "isEnabled", true);
    }

    @Implementation
    protected int getWidthPixel(long p) {
        return EnginePeers.answer(p, "getWidthPixel", 0);
    }

    @Implementation
    protected int getHeightPixel(long p) {
        return EnginePeers.answer(p, "getHeightPixel", 0);
    }

    @Implementation
    protected void outputToScreenPixel(long p, int x, int y, int[] res) {
        res[0] = x;
        res[1] = y;
    }

    @Implementation
    protected void grabFocus(long p) {
        EnginePeers.call(p, "grabFocus");
    }
}
