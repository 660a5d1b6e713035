/*
 * Robolectric tests of the paid upgrade from the home screen. By default BillingClient owns
 * nothing, so the toolbar shows adMenu and hides purchaseMenu, and the landing page's purchase
 * ends as cancelled. Putting a PURCHASED professional.version into BillingClient.OWNED before
 * launch plays a paid user. tearDown empties OWNED because that list is static and would otherwise
 * outlive the test.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 upgrade and purchase from the home screen, and the gates that follow the purchase state. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    @After
    public void tearDown() {
        BillingClient.OWNED.clear();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private Menu menu(Activity home) {
        // The items are looked up in the menu of the toolbar view, not in an options menu.
        return ((Toolbar) home.findViewById(id("toolbar"))).getMenu();
    }

    @Test
    public void upgradeItemOpensLandingPageWithPriceAndPurchaseEndsUnpaid() throws Exception {
        Activity home = Host.start(app, Host.launcherIntent(app));
        assertTrue(menu(home).findItem(id("adMenu")).isVisible());
        assertFalse(menu(home).findItem(id("purchaseMenu")).isVisible());

        // The first idle lets the landing_page fragment be added; the second delivers the product
        // details that BillingClient answers through a post to the main looper, so priceText is
        // filled before it is read.
        shadowOf(home).clickMenuItem(id("adMenu"));
        Host.idle();
        Fragment landing = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("landing_page");
        assertNotNull(landing);
        Host.idle();
        View page = landing.getView();
        String price = ((TextView) page.findViewById(id("priceText"))).getText().toString();
        // professional.version is 1_000_000_000 micros, which getPrice formats as "JPY 1000.00";
        // startsWith allows further text after the price.
        assertTrue(price, price.startsWith("JPY 1000.00"));

        page.findViewById(id("upgradeButton")).performClick();
        Host.idle();
        // BillingClient answers every billing flow with USER_CANCELED, which must end in this
        // toast with key.inapp.purchase left false.
        assertEquals("Your purchase is canceled.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("main", 0).getBoolean("key.inapp.purchase", false));
    }

    @Test
    public void purchasedUpgradeDropsBannerAndShowsPurchaseItem() throws Exception {
        // Marked acknowledged, and added before start so that the startup purchase query already
        // finds it.
        BillingClient.OWNED.add(new Purchase(List.of("professional.version"), Purchase.PurchaseState.PURCHASED, "token", true));
        Activity home = Host.start(app, Host.launcherIntent(app));
        assertTrue(app.getSharedPreferences("main", 0).getBoolean("key.inapp.purchase", false));
        // GONE, not INVISIBLE: the banner container must take no space at all.
        assertEquals(View.GONE, home.findViewById(id("adLayout")).getVisibility());
        assertFalse(menu(home).findItem(id("adMenu")).isVisible());
        assertTrue(menu(home).findItem(id("purchaseMenu")).isVisible());
    }
}
