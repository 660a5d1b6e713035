/*
 * Tests that LauncherActivity forwards the data URI it was launched with to X11Activity. It also
 * tests that, when created with saved state, the launcher finishes without starting another
 * editor.
 */
package aoo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import openoffice.android.X11Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Both tests launch with the same intent, whose data is a file URI for an .odt document.
     */
    private static Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .setData(Uri.parse("file:///sdcard/Documents/report.odt"));
    }

    @Test
    public void forwardsTheLaunchDataToTheEditor() {
        // create() without a Bundle is a fresh launch, so the launcher is expected to start the
        // editor with the same URI.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launch()).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X11Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/Documents/report.odt"), started.getData());
    }

    @Test
    public void aRecreatedLauncherFinishesWithoutStartingAnotherEditor() {
        // Passing a Bundle, even an empty one, makes onCreate see saved state as on re-creation.
        // The launcher then starts nothing and finishes.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launch()).create(new Bundle()).get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
