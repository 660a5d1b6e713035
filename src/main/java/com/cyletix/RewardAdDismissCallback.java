/*
 * Runs when a rewarded ad from AppController.openDocument closes. It reverses openDocument's
 * full-volume setting by muting ad audio unless remote config enables it, then reports completion
 * to the caller's listener.
 */
package com.cyletix;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

import app.dialog.StatusListener;

public final class RewardAdDismissCallback extends FullScreenContentCallback {
    final AppController appController;
    final StatusListener listener;

    RewardAdDismissCallback(AppController appController, StatusListener statusListener) {
        this.appController = appController;
        this.listener = statusListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (!this.appController.isAdsEnableVolume()) {
            MobileAds.setAppVolume(0.0f);
        }
        this.listener.onComplete();
    }
}
