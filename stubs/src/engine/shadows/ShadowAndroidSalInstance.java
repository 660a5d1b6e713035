/*
 * Stands in for the engine's VCL instance (vcl AndroidSalInstance): the focus, top and target
 * frames are the frame a test set in EnginePeers.focusFrame.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.AndroidSalInstance", isInAndroidSdk = false)
public class ShadowAndroidSalInstance {
    @Implementation
    protected Object getFocusFrame(long peer) {
        return EnginePeers.focusFrame;
    }

    @Implementation
    protected Object getTopFrame(long peer) {
        return EnginePeers.focusFrame;
    }

    @Implementation
    protected Object getTargetFrame(long peer, int[] position, boolean fixedPos) {
        return EnginePeers.focusFrame;
    }
}
