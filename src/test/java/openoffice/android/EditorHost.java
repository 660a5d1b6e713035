package openoffice.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import aoo.android.fragment.XServerFragment;

import app.dialog.OfficeInstaller;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;

import java.io.File;
import java.nio.file.Files;

import org.apache.openoffice.android.OpenOfficeService1;
import org.apache.openoffice.android.vcl.AndroidSalFrame;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.Host;

/**
 * The editor as the program starts it (see EditorStartTest): a VIEW intent for a text document,
 * the engine service bound and started, the editor fragment shown; then the engine's part: its
 * document frame is made and takes the focus.
 */
final class EditorHost {
    private EditorHost() {
    }

    static X11Activity startEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File emoji = new File(OfficeInstaller.getFontsDirectory(app), "NotoColorEmoji.ttf");
        emoji.getParentFile().mkdirs();
        emoji.createNewFile();
        File document = new File(app.getFilesDir(), "note.txt");
        Files.write(document.toPath(), "hello".getBytes("UTF-8"));
        OpenOfficeService1 service = Robolectric.setupService(OpenOfficeService1.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenOfficeService1.class), service.onBind(new Intent()));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(document), "text/plain")
                .setClassName(app, X11Activity.class.getName());
        X11Activity activity = Robolectric.buildActivity(X11Activity.class, intent).setup().get();
        for (int i = 0; i < 100 && shadowOf(app).getBoundServiceConnections().isEmpty(); i++) {
            Thread.sleep(100);
            Host.idle();
        }
        assertTrue(ShadowOpenOfficeService.awaitExecuting(10));
        Host.idle();
        assertTrue(activity.getMainFragment() instanceof XServerFragment);
        return activity;
    }

    /** The engine makes its document frame (peer 2) and gives it the focus. */
    static AndroidSalFrame focusDocumentFrame() {
        AndroidSalFrame frame = new AndroidSalFrame();
        frame.init(2L, null, 0);
        EnginePeers.focusFrame = frame;
        frame.getFocus();
        Host.idle();
        return frame;
    }
}
