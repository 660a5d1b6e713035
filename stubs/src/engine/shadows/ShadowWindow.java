/*
 * Stands in for the engine's windows (vcl Window): the frame of a window peer comes from
 * EnginePeers.frames and its text from EnginePeers.windowTexts (null when unknown).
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
        return EnginePeers.windowTexts.get(p);
    }
}
