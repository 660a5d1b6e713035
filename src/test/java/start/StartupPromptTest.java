package start;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J24 startup prompts and J21 install records: an add-on recorded through the provider below the
 * version the app needs brings up the update prompt on the home screen; a current one does not. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    private void recordInstall(String packageName, int version) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("version", version);
        values.put("name", "Fonts");
        values.put("versionName", version + ".0");
        app.getContentResolver().insert(Uri.parse("content://com.cyletix.provider.extensions/install"), values);
    }

    @Test
    public void outdatedAddOnBringsUpdatePrompt() throws Exception {
        recordInstall("com.cyletix.extensions.fonts", 13);
        Host.start(app, Host.launcherIntent(app));
        Dialog prompt = ShadowDialog.getLatestDialog();
        List<String> texts = Host.texts(prompt.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("An update of this add-on is available. Install it now?"));
    }

    @Test
    public void currentAddOnBringsNoPrompt() throws Exception {
        recordInstall("com.cyletix.extensions.fonts", 14);
        Host.start(app, Host.launcherIntent(app));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
