/*
 * Stands in for the native office engine's event loop (vcl): one yield of a nested loop lets the
 * other threads run for a moment, as dispatching the engine's pending events does.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.VCLNative", isInAndroidSdk = false)
public class ShadowVCLNative {
    @Implementation
    protected static void yield() throws InterruptedException {
        Thread.sleep(1);
    }
}
