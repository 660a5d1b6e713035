/*
 * Loads one AdMob interstitial for an activity and shows it on request through the
 * InterstitialAdController interface. Construction, reached only through the Companion factory,
 * starts an asynchronous load whose success callback stores the ad in the interstitialAd field.
 * Every other method reads that field, so until the callback fires show does nothing, isLoaded is
 * false and setListener attaches nothing. A failed load leaves the field null for the life of the
 * object, since no other load is started.
 */
package app.admob;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.dialog.AdListener2;
import app.dialog.InterstitialAdController;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

public final class AdMobInterstitial implements InterstitialAdController {

    /**
     * Null until the load callback succeeds; written from that callback and read by show,
     * setListener and isLoaded.
     */
    private InterstitialAd interstitialAd;
    private final Activity activity;

    public static final AdMobInterstitialFactory Companion;

    private AdMobInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;

        AdRequest.Builder builder = new AdRequest.Builder();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (preferences.getBoolean("OptOutAdsPersonalization", false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        InterstitialAd.load(activity, adUnitId, builder.build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        Objects.requireNonNull(interstitial, "interstitial");
                        AdMobInterstitial.this.interstitialAd = interstitial;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Objects.requireNonNull(adError, "adError");
                    }
                });
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void setListener(AdListener2 listener) {
        Objects.requireNonNull(listener, "listener");
    
        // Only a loaded ad can take a full-screen callback; if this runs before loading finishes,
        // the listener is not kept and will not hear the dismissal.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenListener(listener));
        }

        // Reports onAdLoaded at once when the ad is already present, since the load callback
        // itself never notifies any listener.
        if (interstitialAd != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null;
    }

    static {
        Companion = new AdMobInterstitialFactory();
    }

    public static final class AdMobInterstitialFactory {
        private AdMobInterstitialFactory() {
        }

        public final InterstitialAdController create(Activity activity, String adUnitId) {
            Objects.requireNonNull(activity, "activity");
            Objects.requireNonNull(adUnitId, "adUnitId");

            return new AdMobInterstitial(activity, adUnitId);
        }
    }
}
