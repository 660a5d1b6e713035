/*
 * Starts the launcher activity through Host after installing Play services. It then checks the
 * first-run files on disk, the home screen's labels, the settings menu item and the intent that
 * the spreadsheet button sends to the editor.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start, J2 home screen, J3 new document: the program as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    /**
     * Play services and the storage volume are installed before each test starts an activity.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void startInitialisesAndShowsHomeScreenWithTabsAndMenu() throws Exception {
        // The Application class is the one the manifest names, which Robolectric creates before
        // the test runs.
        assertEquals("com.cyletix.BillingApplication", app.getClass().getName());
        Activity home = Host.start(app, Host.launcherIntent(app));
        assertEquals("openoffice.android.TopActivity", home.getClass().getName());

        // J1: the add-on install table and the X server's files, unpacked on the app's executor.
        assertTrue(app.getDatabasePath("install.db").exists());
        File protocol = new File(app.getFilesDir(), "X11/xorg/protocol.txt");
        // Waits at most 50 × 100 ms = 5 s for the "xserver" preference init_version to move off
        // its -1 default, then checks for the protocol file.
        for (int i = 0; i < 50 && app.getSharedPreferences("xserver", 0).getInt("init_version", -1) < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(protocol.exists());

        // J2: toolbar, the three tabs and the settings entry that opens the settings screen.
        List<String> texts = Host.texts(home.getWindow().getDecorView());
        // Texts are collected only from visible text views, so labels on hidden views do not
        // count.
        assertTrue(texts.toString(), texts.containsAll(List.of("Office", "New", "Open", "Add-ons")));
        // clickMenuItem returns true only when the activity handled the item; the intent that
        // click started is then read from the application's shadow.
        assertTrue(shadowOf(home).clickMenuItem(id("settingsMenu")));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("openoffice.android.ConfigActivity", settings.getComponent().getClassName());
    }

    @Test
    public void newTabButtonOpensEditorOnFactoryUri() throws Exception {
        Activity home = Host.start(app, Host.launcherIntent(app));
        View button = home.findViewById(id("calcButton"));
        assertNotNull(button);
        assertEquals("Spreadsheet", ((Button) button).getText().toString());
        button.performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals("openoffice.android.X11Activity", editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, editor.getAction());
        // The button must pass the fixed factory URI as the VIEW intent's data instead of a file.
        assertEquals("private:factory/scalc", editor.getDataString());
    }
}
