package com.cyletix;

import a8.i_2;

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

import u4.e_2;
import u4.f_2;

public final class GooglePlayConfigFragment extends ConfigActivity.ConfigFragment {
    public Map preferenceMap = new LinkedHashMap<>();

    private static final boolean sendDataDeletionRequest(final GooglePlayConfigFragment googlePlayConfigFragment,
                                                         final Preference preference) {
        i_2.e(googlePlayConfigFragment, "this$0");
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@vendor.example "});
        intent.putExtra("android.intent.extra.SUBJECT", "Request for User Data Deletion");
        intent.putExtra("android.intent.extra.TEXT", "APP_INSTANCE_ID=" + FirebaseInstanceId.b().a());
        try {
            googlePlayConfigFragment.startActivity(Intent.createChooser(intent,
                    googlePlayConfigFragment.getString(com.cyletix.R.string.ST_SEND)));
        } catch (ActivityNotFoundException ex) {
            OfficeInstaller.logError(ex);
        }
        return true;
    }

    private static final boolean openPrivacyOptions(FragmentActivity activity, Preference preference) {
        i_2.e(activity, "$activity");
        f_2.c(activity, (formError) -> showFormError(activity, formError));
        return true;
    }

    private static final void showFormError(FragmentActivity activity, e_2 formError) {
        i_2.e(activity, "$activity");
        if (formError != null) {
            DialogUtilsKt.showFragmentAlert(activity, formError.a(), null, 4, null);
        }
    }

    @Override
    public void clearPreferenceMap() {
        preferenceMap.clear();
    }

    @Override
    public void onCreatePreferences(final Bundle bundle, final String rootKey) {
        super.onCreatePreferences(bundle, rootKey);

        final Preference deleteUserData = c("DeleteUserData");
        PreferenceScreen screen = null;
        if (deleteUserData instanceof PreferenceScreen) {
            screen = (PreferenceScreen) deleteUserData;
        }

        if (screen != null) {
            screen.r0((preference) -> sendDataDeletionRequest(this, preference));
        }

        FragmentActivity activity = getActivity();

        if (activity != null) {
            boolean required = f_2.a(requireContext())
                    .getPrivacyOptionsRequirementStatus() == u4.c_2.c_3.REQUIRED;
            Preference managePrivacyOptions = (PreferenceScreen) c("ManagePrivacyOptions");
            if (managePrivacyOptions != null) {
                managePrivacyOptions.x0(required);
                managePrivacyOptions.r0(preference -> openPrivacyOptions(activity, preference));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearPreferenceMap();
    }
}
