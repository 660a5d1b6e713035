/*
 * Creates an adaptive AdMob banner sized to the width of its container. The BannerAdsFactory
 * reached through Companion measures that width, converts it to density-independent units, asks
 * AdMob for an anchored adaptive size for the current orientation, adds the view to the layout and
 * starts a request, honoring the same personalization opt-out preference as the fixed-size banner.
 * The nested AdViewBanner then exposes the view as an AdView2, forwarding lifecycle calls and
 * wrapping listeners in AdViewBannerListener. The outer class only holds these types.
 */
package app.admob;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import app.dialog.AdListener2;
import app.dialog.AdView2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

public abstract class BannerAds {

    static final class AdViewBanner implements AdView2 {

        private final AdView adView;

        public AdViewBanner(AdView adView) {
            Objects.requireNonNull(adView, "adView");
            this.adView = adView;
        }

        @Override
        public void setAdListener(AdListener2 listener) {
            Objects.requireNonNull(listener, "listener");
            adView.setAdListener(new AdViewBannerListener(listener));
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
    }

    public static final class BannerAdsFactory {
        private BannerAdsFactory() {
        }

        public final AdView2 create(Activity activity, ViewGroup layout, String adUnitId) {
            Objects.requireNonNull(activity, "activity");
            Objects.requireNonNull(layout, "layout");
            Objects.requireNonNull(adUnitId, "adUnitId");
    
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);

            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
    
            float density = outMetrics.density;
            // getWidth is in pixels and reads 0 until the layout has been measured.
            float adWidthPixels = layout.getWidth();

            // Layout not measured yet: fall back to the screen width
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // The adaptive size call takes dp, so pixels are divided by density and truncated:
            // 1080 px at density 2.75 gives 392.7, cast to 392 dp.
            int adWidth = (int) (adWidthPixels / density);
            AdSize orientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            adView.setAdSize(orientationAnchoredAdaptiveBannerAdSize);

            layout.addView(adView);

            AdRequest.Builder builder = new AdRequest.Builder();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // A true opt-out flag adds the "npa"="1" extra for non-personalized ads; without the
            // key the request stays personalized.
            if (preferences.getBoolean("OptOutAdsPersonalization", false)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            adView.loadAd(builder.build());

            return new AdViewBanner(adView);
        }
    }

    public static final BannerAdsFactory Companion = new BannerAdsFactory();
}
