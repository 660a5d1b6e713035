/*
 * Turns an interstitial's full-screen dismissal into onAdClosed on the wrapped AdListener2;
 * AdMobInterstitial installs it once the ad has loaded.
 */
package app.admob;

import app.dialog.AdListener2;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialFullScreenListener extends FullScreenContentCallback {

    final AdListener2 listener;

    InterstitialFullScreenListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        listener.onAdClosed();
    }
}
