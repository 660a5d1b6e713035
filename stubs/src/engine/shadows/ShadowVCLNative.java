/*
 * Stands in for the engine's event pump (libvcl VCLNative.yield): the waiting thread gives way to
 * others, as the native loop does while it waits for events. Runnables posted to the engine run
 * at once on the poster's thread (ShadowOpenOfficeService), so the pump has nothing of its own to run.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.VCLNative", isInAndroidSdk = false)
public class ShadowVCLNative {
    @Implementation
    protected static void yield() {
        Thread.yield();
    }
}
