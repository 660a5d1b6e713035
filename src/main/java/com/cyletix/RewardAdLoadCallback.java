/*
 * Receives the result of RewardedAd.load started in AppController.openDocument. On success it
 * attaches the dismiss callback and then shows the ad at once on the stored activity, passing the
 * reward listener that forwards to StatusListener.onProgress. On failure it passes the load
 * error's message to onMessage, and neither onProgress nor onComplete is called for that request.
 */
package com.cyletix;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.dialog.StatusListener;

import kotlin.jvm.internal.Intrinsics;

public final class RewardAdLoadCallback extends RewardedAdLoadCallback {
    final RewardAdDismissCallback dismissCallback;
    final FragmentActivity activity;
    final OnUserEarnedRewardListener earnedListener;
    final StatusListener listener;

    RewardAdLoadCallback(RewardAdDismissCallback rewardAdDismissCallback, FragmentActivity fragmentActivity, OnUserEarnedRewardListener onUserEarnedRewardListener, StatusListener statusListener) {
        this.dismissCallback = rewardAdDismissCallback;
        this.activity = fragmentActivity;
        this.earnedListener = onUserEarnedRewardListener;
        this.listener = statusListener;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        Intrinsics.checkNotNullParameter(rewardedAd, "rewardedAd");
        // Attached before show so the dismissal that restores volume and calls onComplete is not
        // missed.
        rewardedAd.setFullScreenContentCallback(this.dismissCallback);
        rewardedAd.show(this.activity, this.earnedListener);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "error");
        StatusListener statusListener = this.listener;
        String message = loadAdError.getMessage();
        Intrinsics.checkNotNullExpressionValue(message, "error.message");
        // No retry is made. The message text is all the caller receives about the failure.
        statusListener.onMessage(message);
    }
}
