/*
 * Robolectric tests that launch the home activity through Host and check which dialog, if any,
 * comes up at startup. Each case is set up before launch through SharedPreferences (repeat_count
 * in the main file, or the rate prefs), values put into FirebaseRemoteConfig.SERVER, or install
 * rows inserted through the extensions content provider. startHome counts a dialog only if it
 * differs from the latest one seen before that launch. A test that calls it twice can therefore
 * assert that the first launch shows nothing and the second brings the prompt.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import aoo.android.fragment.HouseAdFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J24 startup prompts on the home screen, each under its condition and not before: add-on update
 * (install recorded through the provider), rate, pro and sale promotion, language pack offer; J23 house ad. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    @After
    public void tearDown() {
        // SERVER is static, so values a test puts there would otherwise carry over into later
        // tests run in the same JVM.
        FirebaseRemoteConfig.SERVER.clear();
    }

    /** Starts the home screen and returns the prompt it brings up, or null. */
    private Dialog startHome() throws Exception {
        // Taken before the launch so that a dialog left from an earlier launch in the same test is
        // not mistaken for this launch's prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        Host.start(app, Host.launcherIntent(app));
        // The promotions wait for the billing stand-in's product query.
        for (long end = System.currentTimeMillis() + 3000; ShadowDialog.getLatestDialog() == before
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs Host.idle every 20 ms for at most 3 s until a new dialog appears; when no
            // prompt comes, the loop uses the full 3 s and null is returned.
            Host.idle();
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        return prompt == before ? null : prompt;
    }

    private List<String> texts(Dialog prompt) {
        // Fails here with an assertion, rather than with a NullPointerException on getWindow, when
        // no prompt came up.
        assertNotNull(prompt);
        return Host.texts(prompt.getWindow().getDecorView());
    }

    private void setRepeatCount(int count) {
        // commit() writes synchronously, so the count is stored before the next launch reads it.
        app.getSharedPreferences("main", 0).edit().putInt("repeat_count", count).commit();
    }

    @Test
    public void rateDialogFromTheTenthLaunchTenDaysAfterInstall() throws Exception {
        // The install date is 11 days back and 8 launches are recorded; the first startHome must
        // show nothing and the second the rate dialog, so launch 9 must be too early and launch 10
        // must qualify.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000)
                .putInt("android_rate_launch_times", 8).commit();
        assertNull(startHome());
        assertTrue(texts(startHome()).contains("Rate this app"));
    }

    @Test
    public void proPromotionFromItsLaunchCountWithoutHouseAds() throws Exception {
        // top_ads_type is admob here; with count 6, the first launch must be silent and the second
        // must bring the pro promotion.
        FirebaseRemoteConfig.SERVER.put("top_ads_type", "admob");
        setRepeatCount(6);
        assertNull(startHome());
        List<String> texts = texts(startHome());
        assertTrue(texts.toString(), texts.contains(app.getString(com.cyletix.R.string.PromotePaidVersion)));
    }

    @Test
    public void salePromotionShowsTheDiscount() throws Exception {
        FirebaseRemoteConfig.SERVER.put("top_ads_type", "admob");
        // The expected 20% agrees with BillingClient.PRICES, where professional.version.2 is
        // 800_000_000 micros against 1_000_000_000 for professional.version, that is 800 for 1000.
        FirebaseRemoteConfig.SERVER.put("upgrade_in_app_pricing", "1");
        // Count 7, one above the pro test's 6, must bring the prompt on the very first launch, so
        // there is no assertNull step.
        setRepeatCount(7);
        assertTrue(texts(startHome()).contains("SALE 20% OFF"));
    }

    @Test
    public void languagePackOfferFromItsLaunchCount() throws Exception {
        // The launch thresholds go in as a JSON string; min_count 2 must keep the first launch
        // silent and let the second offer the en_us pack.
        FirebaseRemoteConfig.SERVER.put("top_promotion_config_lang", "{\"min_count\":2,\"repeat_count\":10}");
        assertNull(startHome());
        List<String> texts = texts(startHome());
        assertTrue(texts.toString(), texts.contains(app.getString(com.cyletix.R.string.lang_name_en_us)));
    }

    @Test
    public void noPromotionWithHouseAdsNorOfferWithTheLanguagePackInstalled() throws Exception {
        FirebaseRemoteConfig.SERVER.put("top_promotion_config_lang", "{\"min_count\":2,\"repeat_count\":10}");
        // The en_us pack recorded as installed must remove the offer, and with no admob value for
        // top_ads_type the promotion that count 7 brings elsewhere must not show either.
        recordInstall("com.cyletix.extensions.lang.en_us", 18);
        setRepeatCount(7);
        assertNull(startHome());
    }

    @Test
    public void houseAdShowsInTheBannerContainerAndOpensTheUpgradePage() throws Exception {
        // No remote-config value is set, so whatever ad type the app uses by default must put a
        // HouseAdFragment into adLayout.
        Activity home = Host.start(app, Host.launcherIntent(app));
        Fragment ad = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(id("adLayout"));
        assertTrue(ad instanceof HouseAdFragment);
        // The idle after the click lets the resulting fragment change complete before landing_page
        // is looked up.
        ad.getView().findViewById(id("button_ok")).performClick();
        Host.idle();
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("landing_page"));
    }

    private int id(String name) {
        // Resolves a view id by its resource name at run time; getIdentifier gives 0 when no such
        // id exists.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Inserts an install row through the extensions content provider; name is always Fonts, and
     * versionName is derived from the version, so 13 gives "13.0".
     */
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
        // Version 13 brings the update prompt while 14 in the next test brings none, so 14 is the
        // version this build treats as current.
        recordInstall("com.cyletix.extensions.fonts", 13);
        Host.start(app, Host.launcherIntent(app));
        // Read straight after start without startHome's polling, so the prompt must already be up;
        // a missing dialog fails with a NullPointerException on the next line.
        Dialog prompt = ShadowDialog.getLatestDialog();
        List<String> texts = Host.texts(prompt.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("An update of this add-on is available. Install it now?"));
    }

    @Test
    public void currentAddOnBringsNoPrompt() throws Exception {
        recordInstall("com.cyletix.extensions.fonts", 14);
        Host.start(app, Host.launcherIntent(app));
        // Null means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
