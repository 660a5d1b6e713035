/*
 * Drives the home screen's add-ons tab as a user would: it opens the third page, clicks the third
 * row, accepts the offer dialog with its positive button, then checks that the row shows its icon
 * again and that the install table is empty.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21/J23: installing an add-on through a rewarded ad offers the ad; the ad grants no reward, so
 * nothing is downloaded and the row returns to its icon. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    /**
     * The tall w400dp-h2000dp screen gives the list room to lay out row 2, since getChildAt
     * reaches only rows that have views.
     */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void rewardedAdIsOfferedAndGrantsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        Activity home = Host.start(app, Host.launcherIntent(app));
        // Resource ids are looked up by name at run time; getIdentifier gives 0 for an unknown
        // name, and findViewById then finds nothing.
        int id = app.getResources().getIdentifier("viewPager", "id", app.getPackageName());
        ((ViewPager) home.findViewById(id)).setCurrentItem(2);
        Host.idle();
        ListView list = home.findViewById(app.getResources().getIdentifier("list", "id", app.getPackageName()));
        View row = list.getChildAt(2);
        list.performItemClick(row, 2, list.getItemIdAtPosition(2));
        Host.idle();

        // The offer is taken as the most recent dialog shown, and android.R.id.button1 is its
        // positive button.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(android.R.id.button1).performClick();
        Host.idle();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        int icon = app.getResources().getIdentifier("list_icon", "id", app.getPackageName());
        int progress = app.getResources().getIdentifier("list_progress", "id", app.getPackageName());
        assertEquals(View.VISIBLE, row.findViewById(icon).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(progress).getVisibility());
        // A count of 0 from the install URI means no install record was written.
        assertEquals(0, app.getContentResolver().query(
                android.net.Uri.parse("content://com.cyletix.provider.extensions/install"),
                null, null, null, null).getCount());
    }
}
