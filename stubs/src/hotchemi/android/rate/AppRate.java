// Stand-in for the Android-Rate library (hotchemi.android.rate.AppRate): counts launches and days since
// install (monitor) and shows the rate dialog once the library's default conditions hold (10 days and
// 10 launches, then a reminder interval of 1 day after "later"). "Rate" opens the store page and
// stops the dialog, "No" stops it, "Later" starts the reminder interval.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class AppRate {
    static final int INSTALL_DAYS = 10;
    static final int LAUNCH_TIMES = 10;
    static final int REMIND_INTERVAL_DAYS = 1;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static AppRate singleton;

    private Context context;
    private OnClickButtonListener listener;

    private AppRate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppRate with(Context context) {
        synchronized (AppRate.class) {
            if (singleton == null) singleton = new AppRate(context);
            singleton.context = context.getApplicationContext();
        }
        return singleton;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /** Records the install date on the first launch and counts this launch. */
    public void monitor() {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit();
        if (!p.contains("android_rate_install_date")) e.putLong("android_rate_install_date", System.currentTimeMillis());
        e.putInt("android_rate_launch_times", p.getInt("android_rate_launch_times", 0) + 1).apply();
    }

    static boolean shouldShowRateDialog(SharedPreferences p, long now) {
        if (!p.getBoolean("android_rate_is_agree_show_dialog", true)) return false;
        long install = p.getLong("android_rate_install_date", now);
        long remind = p.getLong("android_rate_remind_interval", 0L);
        return p.getInt("android_rate_launch_times", 0) >= LAUNCH_TIMES
                && now - install >= INSTALL_DAYS * DAY
                && now - remind >= REMIND_INTERVAL_DAYS * DAY;
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        boolean show = shouldShowRateDialog(prefs(activity), System.currentTimeMillis());
        if (show && !activity.isFinishing()) with(activity).showRateDialog(activity);
        return show;
    }

    public void showRateDialog(Activity activity) {
        SharedPreferences p = prefs(activity);
        DialogInterface.OnClickListener click = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                p.edit().putBoolean("android_rate_is_agree_show_dialog", false).apply();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                p.edit().putBoolean("android_rate_is_agree_show_dialog", false).apply();
            } else {
                p.edit().putLong("android_rate_remind_interval", System.currentTimeMillis()).apply();
            }
            if (listener != null) listener.onClickButton(which);
        };
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate It Now", click)
                .setNeutralButton("Remind Me Later", click)
                .setNegativeButton("No, Thanks", click)
                .show();
    }
}
