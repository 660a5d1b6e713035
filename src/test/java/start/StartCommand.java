package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import aoo.android.fragment.XServerFragment;

import engine.shadows.ShadowOpenOfficeService;

import openoffice.android.OfficeApplication;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the program in its host. Robolectric creates the Application
 * named in the manifest; then the launcher activity starts (or, given -Dstart.document=PATH, the
 * activity that takes that file as a VIEW intent does, its engine service bound as a device binds
 * it and the engine's stand-in run until the editor shows). Nothing is driven beyond what the host
 * does. The screen's texts are printed and written, with a PNG screenshot, under target/start/.
 * Runs only when the property "start" is set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowOpenOfficeService.class)
public class StartCommand {

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("run with -Dstart", System.getProperty("start") != null);
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);

        Intent intent = Host.launcherIntent(app);
        String document = System.getProperty("start.document", "");
        if (!document.isEmpty()) {
            File file = new File(document).getAbsoluteFile();
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type)
                    .setPackage(app.getPackageName());
            // The user has allowed the storage access that the editor asks for a file: document.
            shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            Host.serveBind(app, OfficeApplication.getInstance().getServiceIntent(app));
        }
        Activity activity = Host.start(app, intent);
        if (!document.isEmpty()) {
            // The engine starts on its own thread; the editor replaces the splash once it executes.
            for (int waited = 0; waited < 60000 && !(((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentById(res.R.id.fragment_container) instanceof XServerFragment); waited += 100) {
                Thread.sleep(100);
                Host.idle();
            }
        }

        File dir = new File(System.getProperty("start.out", "target/start")).getAbsoluteFile();
        File png = new File(dir, "screen.png");
        Host.screenshot(activity, png);
        List<String> texts = Host.texts(activity.getWindow().getDecorView(), true);
        File txt = new File(dir, "screen.txt");
        try (PrintStream out = new PrintStream(txt, StandardCharsets.UTF_8.name())) {
            out.println("application: " + app.getClass().getName());
            out.println("activity: " + activity.getClass().getName());
            for (String text : texts) {
                out.println(text);
            }
            out.println("screenshot: " + png);
        }
        System.out.println(new String(java.nio.file.Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        ShadowOpenOfficeService.endProcess();
    }
}
