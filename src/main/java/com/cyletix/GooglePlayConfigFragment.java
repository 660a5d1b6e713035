/*
 * Adds two privacy entries to the settings fragment. The DeleteUserData screen opens a mail
 * chooser whose body holds the Firebase instance ID. The ManagePrivacyOptions screen is visible
 * only when the consent SDK reports privacy options as required, and it opens the SDK's
 * privacy-options form. Both click listeners are attached in onCreatePreferences and return true,
 * which marks the click as handled. preferenceMap is emptied when the view is destroyed.
 */
package com.cyletix;

import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import openoffice.android.ConfigActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog.DialogUtilsKt;
import app.dialog.OfficeInstaller;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class GooglePlayConfigFragment extends ConfigActivity.ConfigFragment {
    /**
     * Insertion-ordered map that onDestroyView clears; nothing in this class adds entries to it.
     */
    public Map preferenceMap = new LinkedHashMap<>();

    /**
     * The type message/rfc822 limits the chooser to mail apps. If no app can handle the intent,
     * the exception is logged, and the click still counts as handled.
     */
    private static final boolean sendDataDeletionRequest(final GooglePlayConfigFragment googlePlayConfigFragment,
                                                         final Preference preference) {
        Intrinsics.checkNotNullParameter(googlePlayConfigFragment, "this$0");
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@vendor.example "});
        intent.putExtra("android.intent.extra.SUBJECT", "Request for User Data Deletion");
        intent.putExtra("android.intent.extra.TEXT", "APP_INSTANCE_ID=" + FirebaseInstanceId.getInstance().getId());
        try {
            googlePlayConfigFragment.startActivity(Intent.createChooser(intent,
                    googlePlayConfigFragment.getString(com.cyletix.R.string.ST_SEND)));
        } catch (ActivityNotFoundException ex) {
            OfficeInstaller.logError(ex);
        }
        return true;
    }

    private static final boolean openPrivacyOptions(FragmentActivity activity, Preference preference) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // formError is null on success, so only a real error is shown as an alert.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, (formError) -> showFormError(activity, formError));
        return true;
    }

    private static final void showFormError(FragmentActivity activity, FormError formError) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        if (formError != null) {
            DialogUtilsKt.showFragmentAlert(activity, formError.getMessage(), null);
        }
    }

    public void clearPreferenceMap() {
        preferenceMap.clear();
    }

    @Override
    public void onCreatePreferences(final Bundle bundle, final String rootKey) {
        super.onCreatePreferences(bundle, rootKey);

        final Preference deleteUserData = findPreference("DeleteUserData");
        PreferenceScreen screen = null;
        // findPreference can return null or another preference type. The listener is attached only
        // when the result is a PreferenceScreen.
        if (deleteUserData instanceof PreferenceScreen) {
            screen = (PreferenceScreen) deleteUserData;
        }

        if (screen != null) {
            screen.setOnPreferenceClickListener((preference) -> sendDataDeletionRequest(this, preference));
        }

        FragmentActivity activity = getActivity();

        // The privacy form needs a host activity; without one, this preference stays as the layout
        // defines it.
        if (activity != null) {
            boolean required = UserMessagingPlatform.getConsentInformation(requireContext())
                    .getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
            // The result is cast to PreferenceScreen, so a preference of another type under this
            // key would throw ClassCastException.
            Preference managePrivacyOptions = (PreferenceScreen) findPreference("ManagePrivacyOptions");
            if (managePrivacyOptions != null) {
                // The click listener is attached even when the entry is hidden.
                managePrivacyOptions.setVisible(required);
                managePrivacyOptions.setOnPreferenceClickListener(preference -> openPrivacyOptions(activity, preference));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearPreferenceMap();
    }
}
