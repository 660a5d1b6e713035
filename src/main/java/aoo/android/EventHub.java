package aoo.android;

import android.app.Activity;
import android.os.Bundle;

import com.cyletix.AppController;

/** Analytics of the older screens: its tracker reports their screens to the app's Firebase analytics. */
public final class EventHub {
    private static final EventHub instance = new EventHub();
    private final Tracker tracker = new Tracker();

    public static EventHub getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public static final class Tracker {
        public void activityStart(Activity activity) {
            Bundle params = new Bundle();
            params.putString("screen_class", activity.getClass().getSimpleName());
            AppController.Companion.getInstance().getFirebaseAnalytics().logEvent("screen_view", params);
        }

        /** Firebase closes a screen's engagement by itself (next screen or background): nothing to send. */
        public void activityStop(Activity activity) {
        }
    }
}
