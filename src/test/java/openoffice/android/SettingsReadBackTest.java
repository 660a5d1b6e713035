/*
 * Checks that desktop mode and the font path, whether chosen in the settings screen or forced by
 * the device, are what the editor and its engine start with. setUp installs Play services, grants
 * write access to external storage and creates the external storage directory before any activity
 * runs. settings opens ConfigActivity and returns its preference fragment, and startEditor opens a
 * text document in an EditorSession. Each test reads the outcome from the running
 * OpenOfficeService and from the environment recorded in EnginePeers, and endEngine stops the
 * engine process afterwards.
 */
package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;


import org.apache.openoffice.android.OpenOfficeService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Host;

/** J20: desktop mode and the font path, set in the settings, reach the editor and the engine it starts;
 * a device in desktop mode starts them in desktop mode and the setting can't be changed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpenOfficeService.class)
public class SettingsReadBackTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Environment.getExternalStorageDirectory().mkdirs();
    }

    private PreferenceFragmentCompat settings() throws Exception {
        FragmentActivity config = (FragmentActivity) Host.start(app,
                new Intent().setClassName(app, ConfigActivity.class.getName()));
        return (PreferenceFragmentCompat) config.getSupportFragmentManager()
                .findFragmentById(res.R.id.fragment_container);
    }

    private X11Activity startEditor() throws Exception {
        return new EditorSession(EditorSession.textDocument(), true).activity;
    }

    @Test
    public void desktopModeAndFontPathReachTheEngine() throws Exception {
        PreferenceFragmentCompat settings = settings();
        // The assertions below expect these two clicks to leave desktop mode on and the private
        // font path enabled.
        settings.findPreference("DesktopMode").performClick();
        settings.findPreference("EnableFontPath").performClick();
        // Whatever default text the FontPath preference holds is what the engine must receive.
        String fontPath = ((EditTextPreference) settings.findPreference("FontPath")).getText();
        X11Activity editor = startEditor();
        assertTrue(editor.isActive());
        assertFalse(OpenOfficeService.getInstance().getSettings().isNativeUi());
        // The engine's private font path is the system fonts folder, a semicolon, then the chosen
        // path; a path of /sdcard/fonts would give /system/fonts;/sdcard/fonts.
        assertEquals("/system/fonts;" + fontPath, EnginePeers.env.get("SAL_FONTPATH_PRIVATE"));
    }

    @Test
    public void deviceInDesktopModeFixesTheSettingAndTheEngineFollows() throws Exception {
        // The org.chromium.arc feature marks the device as being in desktop mode; no setting is
        // touched before the editor starts.
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc", true);
        assertTrue(startEditor().isActive());
        assertFalse(OpenOfficeService.getInstance().getSettings().isNativeUi());
        // The settings screen is opened only after the editor, and there the desktop preference
        // must be disabled.
        assertFalse(settings().findPreference("DesktopMode").isEnabled());
    }
}
