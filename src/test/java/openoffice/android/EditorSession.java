package openoffice.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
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
 * The test then plays the engine through the service's own up-calls.
 */
final class EditorSession {
    final Application app = RuntimeEnvironment.getApplication();
    final OpenOfficeService1 service;
    final ActivityController<X11Activity> controller;
    final X11Activity activity;

    EditorSession() throws Exception {
        this(true);
    }

    /** Starts the editor; with untilExecuting, waits until the engine has reported START_EXECUTE. */
    EditorSession(boolean untilExecuting) throws Exception {
        Host.installPlayServices(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The device has a current emoji font, so the start downloads none.
        File emoji = new File(OfficeInstaller.getFontsDirectory(app), "NotoColorEmoji.ttf");
        emoji.getParentFile().mkdirs();
        emoji.createNewFile();
        File document = new File(app.getFilesDir(), "note.txt");
        Files.write(document.toPath(), "hello".getBytes("UTF-8"));
        service = Robolectric.setupService(OpenOfficeService1.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenOfficeService1.class), service.onBind(new Intent()));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(document), "text/plain")
                .setClassName(app, X11Activity.class.getName());
        controller = Robolectric.buildActivity(X11Activity.class, intent).setup();
        activity = controller.get();
        await(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        if (untilExecuting) {
            assertTrue(ShadowOpenOfficeService.awaitExecuting(20));
            Host.idle();
        }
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
