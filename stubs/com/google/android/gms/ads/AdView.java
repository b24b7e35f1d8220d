package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for AdMob's banner view (see MobileAds): a loaded test banner shows the words "Test
 * Ad"; no fill leaves it empty and tells the listener.
 */
public class AdView extends TextView {

    private AdListener listener;
    private AdSize adSize;
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad size and ad unit ID are never checked here, while AdMob throws IllegalStateException
     * when either is unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (MobileAds.noFill) {
                listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill"));
            } else {
                setBackgroundColor(Color.LTGRAY);
                setText("Test Ad");
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
