package com.cyletix;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The ads part of the application: ads run only for users without the pro add-on or the in-app
 * upgrade. getInstance() is the running application once AppController.onCreate() has run.
 */
public abstract class AdsApplication extends AppController {

    public static AdsApplication getInstance() {
        return (AdsApplication) AppController.Companion.getInstance();
    }

    @Override
    public boolean isAdsEnabled() {
        return !isPremium() && !isTrialActive();
    }

    /** Tells the user that a function (e.g. "PRINT", "MAILTO") is not available here. */
    @Override
    public void showError(Activity activity, String errorMessage) {
        new AlertDialog.Builder(activity).setTitle(R.string.STR_ERRORS).setMessage(errorMessage)
                .setPositiveButton(R.string.STR_OK, null).show();
    }
}
