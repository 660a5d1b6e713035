/*
 * Checks the consent flow on a device that UserMessagingPlatform is told lies in a consent region.
 * setUp installs Play services and sets inConsentRegion, and tearDown clears the flag so later
 * tests are not in the region. The home activity is started from its launcher intent, and the
 * consent form is taken to be the latest dialog that shows the Privacy and consent text. Accepting
 * the form lets the ad fragment appear and the repeat count advance, and the settings screen can
 * show the form again.
 */
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import aoo.android.fragment.HouseAdFragment;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 consent and J20 privacy options, on a device in a consent region. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        UserMessagingPlatform.inConsentRegion = true;
    }

    @After
    public void tearDown() {
        UserMessagingPlatform.inConsentRegion = false;
    }

    /**
     * Looks up a view or menu id by name at run time in the app's resources.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Takes the most recent dialog and fails unless it shows the consent text, so a different
     * dialog on top is caught.
     */
    private AlertDialog consentForm() {
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(form.getWindow().getDecorView()).contains("Privacy and consent"));
        return form;
    }

    @Test
    public void consentComesBeforeAdsAndPrompts() throws Exception {
        Activity home = Host.start(app, Host.launcherIntent(app));
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        // Before consent the ad slot holds no fragment.
        assertNull(fragments.findFragmentById(id("adLayout")));
        // repeat_count reads 1 before consent and 2 after, so accepting the form advances it by
        // one.
        assertEquals(1, app.getSharedPreferences("main", 0).getInt("repeat_count", 1));

        consentForm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // After acceptance the ad slot holds a HouseAdFragment.
        assertTrue(fragments.findFragmentById(id("adLayout")) instanceof HouseAdFragment);
        assertEquals(2, app.getSharedPreferences("main", 0).getInt("repeat_count", 1));
    }

    @Test
    public void privacyOptionsInSettingsShowTheConsentForm() throws Exception {
        Activity home = Host.start(app, Host.launcherIntent(app));
        AlertDialog first = consentForm();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Under Robolectric the menu click only records the settings intent, and Host.start
        // launches it.
        shadowOf(home).clickMenuItem(id("settingsMenu"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        Activity config = Host.start(app, settings);
        Preference options = ((PreferenceFragmentCompat) ((FragmentActivity) config).getSupportFragmentManager()
                .findFragmentById(id("fragment_container"))).findPreference("ManagePrivacyOptions");
        // The privacy options preference must be visible in a consent region.
        assertTrue(options.isVisible());
        options.performClick();
        Host.idle();
        // A new form must appear, not the first one left over.
        assertNotSame(first, consentForm());
    }
}
