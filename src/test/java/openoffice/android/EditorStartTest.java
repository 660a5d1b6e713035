package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import aoo.android.fragment.SplashFragment;
import aoo.android.fragment.XServerFragment;

import app.dialog.OfficeInstaller;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;

import java.io.File;
import java.nio.file.Files;

import org.apache.openoffice.android.OpenOfficeService1;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import start.Host;

/**
 * J4: a document delivered as a VIEW intent opens the editor: the engine service is bound, the
 * configuration written and the program data extracted, the engine started with the document, the
 * splash shown and then replaced by the editor fragment on START_EXECUTE; when the engine ends, the
 * activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpenOfficeService.class)
public class EditorStartTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    /**
     * Starts the editor on a VIEW intent with the engine service bound, as the system would, and
     * waits until the engine runs.
     */
    public static X11Activity startEditor(Application app, Intent intent) throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The device has a current emoji font, so the start downloads none.
        File emoji = new File(OfficeInstaller.getFontsDirectory(app), "NotoColorEmoji.ttf");
        emoji.getParentFile().mkdirs();
        emoji.createNewFile();
        OpenOfficeService1 service = Robolectric.setupService(OpenOfficeService1.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenOfficeService1.class), service.onBind(new Intent()));

        ActivityController<X11Activity> controller = Robolectric.buildActivity(X11Activity.class,
                new Intent(intent).setClassName(app, X11Activity.class.getName())).setup();
        X11Activity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container)
                instanceof SplashFragment);
        for (int i = 0; i < 100 && shadowOf(app).getBoundServiceConnections().isEmpty(); i++) {
            Thread.sleep(100);
            Host.idle();
        }

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(ShadowOpenOfficeService.awaitExecuting(10));
        return activity;
    }

    @Test
    public void viewIntentStartsTheEngineWithTheDocument() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        File document = new File(app.getFilesDir(), "note.txt");
        Files.write(document.toPath(), "hello".getBytes("UTF-8"));
        X11Activity activity = startEditor(app, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(document), "text/plain"));
        assertTrue(OfficeInstaller.getBootstrapRcFile(app, false).isFile());
        assertTrue(new File(app.getFilesDir(), "4/program/fundamentalrc").isFile());
        assertTrue(java.util.Arrays.asList(EnginePeers.argv).contains(document.getPath()));
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container)
                instanceof XServerFragment);

        ShadowOpenOfficeService.endExecute();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            Host.idle();
        }
        assertTrue(activity.isFinishing());
    }
}
