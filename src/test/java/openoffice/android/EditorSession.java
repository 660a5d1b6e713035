package openoffice.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.dialog.OfficeInstaller;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.openoffice.android.OpenOfficeService1;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.Host;

/**
 * The editor as the program starts it for a document (see EditorStartTest): a VIEW intent starts
 * X11Activity, which binds the engine service and runs the engine stand-in until it executes.
 * The test then plays the engine through the service's own up-calls. All editor tests start it so.
 */
public final class EditorSession {
    public final Application app = RuntimeEnvironment.getApplication();
    public final OpenOfficeService1 service;
    public final ActivityController<X11Activity> controller;
    public final X11Activity activity;

    /** The editor on a text document, on a device with Play services, its engine executing. */
    public EditorSession() throws Exception {
        this(true);
    }

    /** As above; with untilExecuting false, only until the engine service is bound. */
    EditorSession(boolean untilExecuting) throws Exception {
        this(withPlayServices(textDocument()), untilExecuting);
    }

    /** The editor started by this intent (as the chooser or the system sends it). */
    public EditorSession(Intent intent, boolean untilExecuting) throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The device has a current emoji font, so the start downloads none.
        File emoji = new File(OfficeInstaller.getFontsDirectory(app), "NotoColorEmoji.ttf");
        emoji.getParentFile().mkdirs();
        emoji.createNewFile();
        service = Host.serveBind(app, OfficeApplication.getInstance().getServiceIntent(app));
        controller = Robolectric.buildActivity(X11Activity.class,
                new Intent(intent).setClassName(app, X11Activity.class.getName())).setup();
        activity = controller.get();
        await(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        if (untilExecuting) {
            assertTrue(ShadowOpenOfficeService.awaitExecuting(20));
            Host.idle();
        }
    }

    private static Intent withPlayServices(Intent intent) throws ReflectiveOperationException {
        Host.installPlayServices(RuntimeEnvironment.getApplication());
        return intent;
    }

    /** A VIEW intent for a new text document, note.txt. */
    public static Intent textDocument() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File document = new File(app.getFilesDir(), "note.txt");
        Files.write(document.toPath(), "hello".getBytes("UTF-8"));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(document), "text/plain");
    }

    /** The engine reports an event, as its native side does through the service. */
    void event(String name) {
        service.notifyEvent(EnginePeers.EVENT_PREFIX + name, null, 0, 0L);
        Host.idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most about 30 s of real time (the
     * looper's clock stands still while the test waits, so the limit counts the sleeps).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; waited < 30000 && !condition.call(); waited += 100) {
            Thread.sleep(100);
            Host.idle();
        }
        Host.idle();
    }
}
