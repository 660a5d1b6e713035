package aoo.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import app.dialog.OfficeInstaller;

/**
 * "Get language pack": opens the store page of the language-pack add-on, as the Add-ons tab does for
 * add-ons it doesn't download; the installed add-on records itself through ExtensionProvider.
 * lang is the current language (AppUtils.getLanguage()), whose pack OfficeInstaller names.
 */
public class LanguagePackClickListener implements Preference.OnPreferenceClickListener {
    private final Activity activity;

    public LanguagePackClickListener(Activity activity, String lang) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + OfficeInstaller.getLanguagePackageName())));
        return true;
    }
}
