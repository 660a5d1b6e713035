/*
 * Stands in for the native office engine inside OpenOfficeService (libsoffice): records the
 * environment, working folder, module map and argv it is started with, reports START_EXECUTE like
 * a started engine, keeps running until endExecute() and runs posted runnables at once with the API.
 */
package engine.shadows;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "org.apache.openoffice.android.OpenOfficeService", isInAndroidSdk = false)
public class ShadowOpenOfficeService {
    private static CountDownLatch running = new CountDownLatch(1);
    private static CountDownLatch executing = new CountDownLatch(1);

    @RealObject
    private Object realService;

    @Implementation
    public int setenv(String key, String value) {
        EnginePeers.env.put(key, value);
        return 0;
    }

    @Implementation
    public int chdir(String path) {
        EnginePeers.workDir = path;
        return 0;
    }

    @Implementation
    public void addModuleMap(String library, String module, String init) {
        EnginePeers.moduleMap.put(library, module);
    }

    /** Blocks like the engine's main loop, until endExecute() or 120 s (tests run under load). */
    @Implementation
    public void startOpenOffice(String[] args) throws Exception {
        EnginePeers.argv = args;
        // The started engine makes its VCL instance (peer 1) before it reports START_EXECUTE.
        Class<?> instance = Class.forName("org.apache.openoffice.android.vcl.AndroidSalInstance", true,
                realService.getClass().getClassLoader());
        instance.getMethod("init", long.class).invoke(instance.getDeclaredConstructor().newInstance(), 1L);
        notifyEvent("START_EXECUTE");
        executing.countDown();
        running.await(120, TimeUnit.SECONDS);
        notifyEvent("END_EXECUTE");
    }

    @Implementation
    protected boolean postMainThread(@ClassName("org.apache.openoffice.android.IRunnable") Object r,
                                     @ClassName("org.apache.openoffice.android.IMainThreadApi") Object api)
            throws Exception {
        for (Method m : r.getClass().getMethods()) {
            if (m.getName().equals("run") && m.getParameterCount() == 1) {
                m.invoke(r, api);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected void queryDispatch(String commandUrl) {
        EnginePeers.commands.add(commandUrl);
    }

    /** Records the PDF export the engine is asked for (target URL, page range). */
    @Implementation
    protected int exportPDF(String inputUrl, String outputPath) {
        EnginePeers.exports.add(inputUrl);
        return 0;
    }

    /** Waits until the engine has reported START_EXECUTE. */
    public static boolean awaitExecuting(long seconds) throws InterruptedException {
        return executing.await(seconds, TimeUnit.SECONDS);
    }

    /** Lets the engine's main loop return. */
    public static void endExecute() {
        running.countDown();
    }

    private void notifyEvent(String name) throws Exception {
        realService.getClass().getMethod("notifyEvent", String.class, String.class, int.class, long.class)
                .invoke(realService, EnginePeers.EVENT_PREFIX + name, null, 0, 0L);
    }

    /**
     * Ends the engine process: its main loop returns and the process forgets the service, so the
     * next test starts a new engine.
     */
    public static void endProcess() throws Exception {
        reset();
        java.lang.reflect.Field instance = Class.forName("org.apache.openoffice.android.OpenOfficeService")
                .getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Resetter
    public static void reset() {
        running.countDown();
        running = new CountDownLatch(1);
        executing = new CountDownLatch(1);
        EnginePeers.reset();
    }
}
