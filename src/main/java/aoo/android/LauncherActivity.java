/*
 * Starts X11Activity with the launch intent's data on first creation. A recreated instance
 * finishes at once, and once the launcher has been paused, its next resume finishes it too.
 */
package aoo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import openoffice.android.X11Activity;

/**
 * Entry activity that forwards the launch intent's data to X11Activity.
 */
public final class LauncherActivity extends Activity {

    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated this activity, so it finishes instead
        // of starting another X11Activity.
        if (savedInstanceState == null) {
            final Intent intent = new Intent(this, X11Activity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
        }
        else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            // Coming back after X11Activity was started closes the launcher.
            finish();
        }
    }


}
