/*
 * Forwards an AdMob banner's load and close events to the wrapped AdListener2 for AdMobBanner;
 * failed loads are null-checked and otherwise dropped, so the listener sees no error event.
 */
package app.admob;

import app.dialog.AdListener2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.Objects;

public final class BannerAdListener extends AdListener {

    final AdListener2 listener;

    BannerAdListener(AdListener2 listener) {
        this.listener = listener;
    }
    
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Objects.requireNonNull(adError, "adError");
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded();
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }
}
