/*
 * Shows the about screen as a preference list. It fills in the installed version name and enables
 * the pro-upgrade and language-pack entries only while they still apply. A nonzero license state
 * from App disables both purchase entries. The action bar's home button acts as Back, and activity
 * start and stop are reported to the EventHub tracker.
 */
package aoo.android;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cyletix.R;

/** Preference activity about the application. */
public class AboutActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about);
		// Read once and used by both purchase entries below, where any nonzero value disables
		// them.
		int appLicense = App.getInstance().getLicenseState(this);

		// Version name
		Preference pref = findPreference("version_name");
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 requests only basic package info, which is enough for versionName; if the
			// lookup fails, the exception is reported and the summary stays unset.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String version = pi.versionName;
			pref.setSummary(version);
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.reportException(getApplication(), e);
		}

		// Get Pro
		pref = findPreference("get_pro");
		// Either condition disables the entry, e.g. a license state of 2 disables it even when
		// isPro() is false.
		if (((App) getApplication()).isPro() || appLicense!=0)
			pref.setEnabled(false);

		// Get language pack
		pref = findPreference("get_lang_pack");
		String lang = AppUtils.getLanguage();
		// A click listener is attached only when the current language has no pack and the license
		// state is 0, so an installed pack or any nonzero license leaves the entry greyed out.
		if (!((App) getApplication()).hasLanguagePack(lang)
		&& appLicense==0)
		{
			pref.setOnPreferenceClickListener(new LanguagePackClickListener(this, lang));
		} else {
			pref.setEnabled(false);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar exists only from Honeycomb, and setHomeButtonEnabled needs Ice Cream
		// Sandwich, hence the nested check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				actionBar.setHomeButtonEnabled(true);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The home (up) arrow behaves like Back; other items go to the superclass, whose result is
		// returned.
		case android.R.id.home:
			this.onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees each visible period.
		EventHub.getInstance().getTracker().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventHub.getInstance().getTracker().activityStop(this);
	}
}
