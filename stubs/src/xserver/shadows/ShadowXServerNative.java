// Robolectric shadow standing in for the X server's native library (org.x.android.XServerNative.startXServer):
// there is no X server binary in the host. The real call runs the server and returns only when it ends
// (the caller then ends the process), so the stand-in keeps the calling server thread waiting instead.
// Drawing the display into a view's surface is counted (there is no display to copy).
package xserver.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.CountDownLatch;

@Implements(className = "org.x.android.XServerNative", isInAndroidSdk = false)
public class ShadowXServerNative {
    private static final CountDownLatch NEVER = new CountDownLatch(1);
    public static volatile int surfaceDraws;

    @Implementation
    protected static int drawSurfaceView(android.view.Surface surface, int x, int y, int width, int height) {
        surfaceDraws++;
        return 0;
    }

    @Implementation
    protected static int startXServer(@ClassName("org.x.android.XServer") Object instance, String[] args, String[] environ) {
        while (true) {
            try {
                NEVER.await();
            } catch (InterruptedException ignored) {
                // The server keeps running until its process ends.
            }
        }
    }
}
