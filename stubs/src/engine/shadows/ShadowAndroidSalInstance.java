/*
 * Stands in for the native office engine's VCL instance behind AndroidSalInstance: the stand-in
 * engine makes no frames, so it reports no top or focus frame.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.AndroidSalInstance", isInAndroidSdk = false)
public class ShadowAndroidSalInstance {
    @Implementation
    protected Object getTopFrame(long peer) {
        return null;
    }

    @Implementation
    protected Object getFocusFrame(long peer) {
        return null;
    }
}
