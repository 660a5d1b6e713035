/*
 * Shows an ad banner in a container the subclass supplies, unless the application reports a
 * premium or trial state. setupBanner either hides the container or asks OfficeApplication for a
 * banner sized from the screen class and orientation, then listens for its load callback. A
 * receiver registered in onCreate and removed in onDestroy hides the container when an extension
 * install broadcast arrives and the app is by then premium or on trial. The banner follows the
 * activity's pause, resume and destroy calls.
 */
package openoffice.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.dialog.AdListener2;
import app.dialog.AdView2;

/**
 * Add an advertisement banner if no premium or trial version is installed.
 */
public abstract class AdActivity extends PermissionActivity implements AdListener2 {
    private AdView2 banner;
    private boolean adLoaded;
    /**
     * Hides only the container and leaves the banner field as it is; the options menu is
     * invalidated on every broadcast, so it is rebuilt before it is next shown.
     */
    private BroadcastReceiver extensionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (((OfficeApplication)getApplication()).isPremium() ||
                    ((OfficeApplication)getApplication()).isTrialActive()) {
                getBannerContainer().setVisibility(View.GONE);
            }
            invalidateOptionsMenu();
        }
    };

    protected abstract ViewGroup getBannerContainer();


    @Override
    public void setupBanner() {
        if (OfficeApplication.getInstance().isPremium() || OfficeApplication.getInstance().isTrialActive()) {
            getBannerContainer().setVisibility(View.GONE);
        } else {
            // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size class, and
            // large or xlarge counts as a tablet.
            int sizeClass =
                getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean tablet =
                (sizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                (sizeClass == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean landscape =
                (getResources().getConfiguration().orientation ==
                 Configuration.ORIENTATION_LANDSCAPE);

            // Size table: tablet landscape MEDIUM, tablet portrait LARGE, phone landscape SMALL,
            // phone portrait MEDIUM; for example, a normal-size phone held sideways gets SMALL.
            OfficeApplication.ScreenSize size;
            if (tablet) {
                if (landscape) {
                    size = OfficeApplication.ScreenSize.MEDIUM;
                } else {
                    size = OfficeApplication.ScreenSize.LARGE;
                }
            } else {
                if (landscape) {
                    size = OfficeApplication.ScreenSize.SMALL;
                } else {
                    size = OfficeApplication.ScreenSize.MEDIUM;
                }
            }

            // Only this branch assigns banner, so hasBanner tells whether an ad view was created.
            banner =
                OfficeApplication.getInstance().createBanner(this, getBannerContainer(), size);
            banner.setAdListener(this);
        }
    }


    protected boolean hasBanner() {
        return (banner != null);
    }


    protected boolean isAdLoaded() {
        return adLoaded;
    }


    // --- AdListener interface ----------------------------

    @Override
    public void onAdLoaded() {
        // Nothing here resets the flag to false.
        adLoaded = true;
    }


    @Override
    public void onAdClosed() {
    }


    // --- Activity ----------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED");
        // Pairs with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so onCreate must have reached this line.
        ContextCompat.registerReceiver(this, extensionReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }


    @Override
    protected void onDestroy()
    {
        unregisterReceiver(extensionReceiver);
        if (banner != null) {
            banner.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing after super and resuming before super keeps the banner's active period nested
        // inside the activity's.
        if (banner != null) {
            banner.onPause();
        }
    }


    @Override
    protected void onResume() {
        if (banner != null) {
            banner.onResume();
        }
        super.onResume();
    }
}
