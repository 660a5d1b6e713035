package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 settings (legal notices, delete user data) and J21 add-ons list, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private PreferenceFragmentCompat settings() throws Exception {
        Activity activity = Host.start(app, new Intent().setClassName(app, "openoffice.android.ConfigActivity"));
        return (PreferenceFragmentCompat) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(id("fragment_container"));
    }

    @Test
    public void legalNoticesOpenAsWebPage() throws Exception {
        settings().findPreference("license_agreement").performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("openoffice.android.WebViewActivity", web.getComponent().getClassName());
        assertEquals("file:///android_asset/legalnotices.html", web.getDataString());
    }

    @Test
    public void deleteUserDataMailsTheInstanceId() throws Exception {
        settings().findPreference("DeleteUserData").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("APP_INSTANCE_ID=" + FirebaseInstanceId.getInstance().getId(), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void addOnsTabListsTheAddOns() throws Exception {
        Activity home = Host.start(app, Host.launcherIntent(app));
        ((ViewPager) home.findViewById(id("viewPager"))).setCurrentItem(2);
        Host.idle();
        List<String> texts = Host.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Professional version", "Fonts", "Additional fonts")));
    }
}
