/*
 * Builds and owns a fixed-size AdMob banner behind the AdView2 interface. Callers go through the
 * shared Companion factory, which creates the AdView, attaches it to the given layout, starts the
 * first ad request and only then returns the wrapper; the private constructor keeps that the only
 * way in. The wrapper forwards lifecycle calls to the same AdView and adapts a caller's
 * AdListener2 through BannerAdListener, so listener events arrive only once setAdListener has been
 * called.
 */
package app.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import app.dialog.AdListener2;
import app.dialog.AdView2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

public final class AdMobBanner implements AdView2 {

    private final AdView adView;

    public static final AdMobBannerFactory Companion;

    private AdMobBanner(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void setAdListener(AdListener2 listener) {
        Objects.requireNonNull(listener, "listener");
        // Each call installs a fresh adapter, replacing any listener set before.
        adView.setAdListener(new BannerAdListener(listener));
    }

    @Override
    public void onDestroy() {
        adView.destroy();
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    static {
        Companion = new AdMobBannerFactory();
    }

    public static final class AdMobBannerFactory {
        private AdMobBannerFactory() {
        }

        public final AdView2 create(Context context, ViewGroup layout, String adUnitId, AdSize adSize) {
            Objects.requireNonNull(context, "context");
            Objects.requireNonNull(layout, "layout");
            Objects.requireNonNull(adUnitId, "adUnitId");
            Objects.requireNonNull(adSize, "adSize");

            AdView adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);

            layout.addView(adView);

            AdRequest.Builder builder = new AdRequest.Builder();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // When the stored opt-out flag is true, the request carries the "npa"="1" AdMob extra
            // asking for non-personalized ads; a missing key reads as false, so requests are
            // personalized by default.
            if (preferences.getBoolean("OptOutAdsPersonalization", false)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            adView.loadAd(builder.build());

            return new AdMobBanner(adView);
        }
    }
}
