/*
 * Robolectric tests of AboutActivity's preference screen. With play services installed through
 * Host, the version summary reads 1.0 and both store offers are enabled. A screen_view analytics
 * event is logged, and tapping the language pack starts an ACTION_VIEW store intent. Without play
 * services, both offers are disabled.
 */
package aoo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Host;

/** J25 older About screen, opened in the running application. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOffersProAndLanguagePackToAnUnpaidUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before the activity is built; the second test skips this step and sees both
        // offers disabled.
        Host.installPlayServices(app);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("1.0", about.findPreference("version_name").getSummary());
        assertTrue(about.findPreference("get_pro").isEnabled());
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().contains("screen_view"));

        Preference langPack = about.findPreference("get_lang_pack");
        assertTrue(langPack.isEnabled());
        // Calls the click listener directly instead of clicking a view, so only the preference's
        // own handler runs.
        langPack.getOnPreferenceClickListener().onPreferenceClick(langPack);
        // The shadow returns the intent the activity passed to startActivity, without launching
        // anything.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyletix.extensions.lang.en_us", store.getDataString());
    }

    @Test
    public void withoutPlayServicesBothStoreOffersAreOff() {
        // No play services are installed here, unlike the first test.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertFalse(about.findPreference("get_pro").isEnabled());
        assertFalse(about.findPreference("get_lang_pack").isEnabled());
    }
}
