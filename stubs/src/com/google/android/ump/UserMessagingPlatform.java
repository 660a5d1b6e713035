// Stand-in for the User Messaging Platform consent SDK (com.google.android.ump.UserMessagingPlatform).
// No consent server: the info update succeeds and reports the user outside a consent region, so
// consent is NOT_REQUIRED, no form is available and privacy options are not required. Loading or
// showing a form in that state fails with a FormError, as the SDK does. A test may place the device in
// a consent region (inConsentRegion): then consent and privacy options are REQUIRED and the form is a
// plain dialog whose "Consent" button records consent (OBTAINED) and dismisses it without error.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static LocalConsentInformation INFO = new LocalConsentInformation(null);
    public static boolean inConsentRegion;

    private UserMessagingPlatform() {
    }

    /** One consent state per installed app (a new application starts unknown, as after a fresh install). */
    public static ConsentInformation getConsentInformation(Context context) {
        if (INFO.app != context.getApplicationContext()) INFO = new LocalConsentInformation(context.getApplicationContext());
        return INFO;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        if (inConsentRegion) {
            new Handler(Looper.getMainLooper()).post(() -> success.onConsentFormLoadSuccess(UserMessagingPlatform::showForm));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> failure.onConsentFormLoadFailure(
                new FormError(3, "No available form can be built.")));
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity).setTitle("Privacy and consent").setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    INFO.status = ConsentInformation.ConsentStatus.OBTAINED;
                    listener.onConsentFormDismissed(null);
                }).show();
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (inConsentRegion) {
            showForm(activity, listener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                new FormError(3, "Privacy options form is not required.")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final class LocalConsentInformation implements ConsentInformation {
        private final Context app;
        private int status = ConsentStatus.UNKNOWN;

        LocalConsentInformation(Context app) {
            this.app = app;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener success,
                                             OnConsentInfoUpdateFailureListener failure) {
            status = !inConsentRegion ? ConsentStatus.NOT_REQUIRED
                    : status == ConsentStatus.OBTAINED ? status : ConsentStatus.REQUIRED;
            new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return inConsentRegion;
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return status == ConsentStatus.UNKNOWN ? PrivacyOptionsRequirementStatus.UNKNOWN
                    : inConsentRegion ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    }
}
