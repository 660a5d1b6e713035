/*
 * Drives NavigationFragment inside CommandHost, an activity that records each command string the
 * fragment hands to onCommand. setUp starts the application's home screen through Host before
 * building the host activity, so the remote config the upgrade page needs is loaded first. It then
 * adds the fragment with commitNow and keeps its view. One test taps each button and checks the
 * recorded commands, the started help activity and the landing page fragment. The other registers
 * a pro add-on and checks that the get-pro button goes away.
 */
package aoo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import aoo.android.HelpAndFeedbackActivity;

import com.cyletix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.Host;

/** J25 older navigation screen in a host that takes its commands. */
@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

    /**
     * Stands in for the editor's activity: commands reaching onCommand are kept in call order, so
     * a test can compare the exact sequence.
     */
    public static class CommandHost extends FragmentActivity implements NavigationListener {
        final List<String> commands = new ArrayList<>();

        @Override
        public void onCommand(String command) {
            commands.add(command);
        }
    }

    private Application app;
    private CommandHost host;
    private View view;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        // The home screen's start loads the remote config the upgrade page waits for.
        Host.start(app, Host.launcherIntent(app));
        // setup() takes the activity through create, start and resume, so the fragment added next
        // attaches to a resumed host.
        host = Robolectric.buildActivity(CommandHost.class).setup().get();
        NavigationFragment fragment = new NavigationFragment();
        // commitNow adds the fragment synchronously, so getView below already returns the inflated
        // view rather than null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    @Test
    public void buttonsHandCommandsOpenHelpAndTheUpgradePage() {
        view.findViewById(R.id.button_save).performClick();
        view.findViewById(R.id.button_quit).performClick();
        // Save is tapped before quit, so the list must read the save command first and the quit
        // command second.
        assertEquals(List.of(".uno:Save", ".uno:Quit"), host.commands);

        view.findViewById(R.id.button_feedback).performClick();
        // getNextStartedActivity takes the intent Robolectric recorded for the host, so this
        // checks the target of the feedback button without running that activity.
        assertEquals(HelpAndFeedbackActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        view.findViewById(R.id.button_get_pro).performClick();
        // Pending work runs here first; the landing page fragment is looked up by its tag only
        // after that.
        Host.idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("landing_page"));
    }

    @Test
    public void installedProHidesGetPro() {
        // Without the pro package the button starts visible, so the GONE checked at the end shows
        // the install changed it.
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_get_pro).getVisibility());
        PackageInfo pro = new PackageInfo();
        pro.packageName = "com.cyletix.extensions.pro";
        shadowOf(app.getPackageManager()).installPackage(pro);
        ContentValues values = new ContentValues();
        values.put("package", "com.cyletix.extensions.pro");
        values.put("version", 1);
        // The pro package is both installed in the shadow package manager and recorded in the
        // extensions provider's install table; Host.idle then runs pending work before the
        // visibility is read again.
        app.getContentResolver().insert(Uri.parse("content://com.cyletix.provider.extensions/install"), values);
        Host.idle();
        assertEquals(View.GONE, view.findViewById(R.id.button_get_pro).getVisibility());
    }
}
