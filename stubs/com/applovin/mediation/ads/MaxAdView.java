package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's banner view (see com.applovin.sdk.AppLovinSdk): a loaded test banner
 * shows the words "Test Ad"; no fill leaves it empty and tells the listener.
 */
public class MaxAdView extends TextView {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (AppLovinSdk.noFill) {
                listener.onAdLoadFailed(adUnitId, MaxFullscreenAd.error(MaxError.NO_FILL, "No fill"));
            } else {
                setBackgroundColor(Color.LTGRAY);
                setText("Test Ad");
                listener.onAdLoaded(MaxFullscreenAd.ad(adUnitId));
                // This stub also calls onAdDisplayed after every banner load, while AppLovin's
                // banners leave that callback to full-screen ads.
                listener.onAdDisplayed(MaxFullscreenAd.ad(adUnitId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
