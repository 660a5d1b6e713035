/*
 * Shows StartModuleFragment in StartHost, an activity with a Material theme whose DocumentHost
 * methods all throw, and checks what the screen shows for different stored state. show() starts a
 * new process through Host, adds the fragment with commitNow and idles. Each call therefore sees
 * the preferences and provider rows written before it. The tests cover an unpaid user's tab
 * labels, house ad and toolbar menu, and the menu change once the in-app purchase flag is set.
 * They also cover the add-on update prompt, whose neutral button stores a value that keeps the
 * prompt from showing again.
 */
package aoo.android.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.cyletix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.filepicker.DocumentHost;
import app.filepicker.ExecuteRequest;
import mime.SchemeDelegate;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the older start screen, StartModuleFragment, in an activity of the running application. */
@RunWith(RobolectricTestRunner.class)
public class StartModuleFragmentTest {
    private Application app;

    /** An activity as the start screen's host: a Material theme and the file picker tab's DocumentHost. */
    public static class StartHost extends FragmentActivity implements DocumentHost {
        @Override
        protected void onCreate(Bundle state) {
            // The theme is set before super.onCreate, so it is already in place when views are
            // inflated later.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(state);
        }

        /**
         * Each DocumentHost method throws, so any test path that reaches one fails instead of
         * going on silently.
         */
        @Override public SchemeDelegate getSchemeDelegate(String scheme) { throw new UnsupportedOperationException(); }
        @Override public File resolveFile(Uri uri, SchemeDelegate delegate, boolean isLocal) { throw new UnsupportedOperationException(); }
        @Override public void notifyExecuteResult(ExecuteRequest request) { throw new UnsupportedOperationException(); }
        @Override public void openLocalUrl(Uri uri) { throw new UnsupportedOperationException(); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    private StartModuleFragment show() {
        // Called first in every show, so the second show in the prompt test starts from a new
        // process and depends only on what was stored.
        Host.newProcess();
        StartHost activity = Robolectric.buildActivity(StartHost.class).setup().get();
        StartModuleFragment fragment = StartModuleFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling after commitNow lets posted work, such as the update prompt, run before the
        // caller inspects the screen.
        Host.idle();
        return fragment;
    }

    @Test
    public void showsTabsHouseAdAndMenuAndSettingsOpensConfig() {
        StartModuleFragment fragment = show();
        List<String> texts = Host.texts(fragment.requireView());
        assertTrue(texts.toString(), texts.containsAll(List.of("New", "Open", "Add-ons")));
        // Three tabs, one for each of the three labels checked above.
        assertEquals(3, fragment.getBinding().tabLayout.getTabCount());

        // An unpaid user gets the house ad and the purchase item, not the premium one.
        assertEquals(View.VISIBLE, fragment.getBinding().adContainer.getVisibility());
        assertTrue(fragment.getParentFragmentManager().findFragmentById(R.id.house_ad_container) instanceof HouseAdFragment);
        Menu menu = fragment.getBinding().toolbar.getMenu();
        assertTrue(menu.findItem(R.id.menu_purchase).isVisible());
        assertFalse(menu.findItem(R.id.menu_premium).isVisible());

        // performIdentifierAction returns true when the item's action was handled; the intent it
        // started is then read from the application's shadow.
        assertTrue(menu.performIdentifierAction(R.id.menu_settings, 0));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("openoffice.android.ConfigActivity", settings.getComponent().getClassName());
    }

    @Test
    public void inAppPurchaseHidesAdAndShowsPremium() {
        // commit writes synchronously, so the flag is stored before show creates the fragment.
        app.getSharedPreferences("main", 0).edit().putBoolean("key.inapp.purchase", true).commit();
        StartModuleFragment fragment = show();
        assertEquals(View.GONE, fragment.getBinding().adContainer.getVisibility());
        Menu menu = fragment.getBinding().toolbar.getMenu();
        assertFalse(menu.findItem(R.id.menu_purchase).isVisible());
        assertTrue(menu.findItem(R.id.menu_premium).isVisible());
    }

    @Test
    public void outdatedLibrariesAddOnPromptsUntilDontShowAgain() {
        ContentValues values = new ContentValues();
        values.put("package", "com.cyletix.extensions.additionallibraries");
        values.put("version", 14);
        values.put("name", "Additional libraries");
        values.put("versionName", "14.0");
        // The installed version is 14; after the neutral button the stored value must be 15, one
        // past it.
        app.getContentResolver().insert(Uri.parse("content://com.cyletix.provider.extensions/install"), values);

        show();
        Dialog prompt = ShadowDialog.getLatestDialog();
        List<String> texts = Host.texts(prompt.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("An update of this add-on is available. Install it now?"));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(15, app.getSharedPreferences("main", 0).getInt("dont_show_again_additional", -1));

        // reset clears the recorded dialogs, so a null latest dialog after the second show means
        // no prompt opened then.
        ShadowDialog.reset();
        show();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
