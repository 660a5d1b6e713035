// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): with no ad network, loadAd fills
// the view with a plain house-style placeholder of the requested size and reports it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Posts to the main thread a grey placeholder sized in dp times density and calls onAdLoaded; a
 * missing unit id or size reports a load failure instead.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (adUnitId == null || adSize == null) {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "stand-in"));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView text = new TextView(getContext());
            text.setText("Ad " + adSize.getWidth() + "x" + adSize.getHeight());
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            removeAllViews();
            // At density 2 a 320x50 size gives a 640x100 pixel placeholder.
            addView(text, new LayoutParams(Math.round(adSize.getWidth() * density),
                    Math.round(adSize.getHeight() * density), Gravity.CENTER));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
