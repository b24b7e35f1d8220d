package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for an AppLovin full-screen test ad (see com.applovin.sdk.AppLovinSdk): showAd reports
 * it displayed, and the test ad then closes itself on the main thread.
 */
public abstract class MaxFullscreenAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.post(() -> {
            if (AppLovinSdk.noFill) {
                listener.onAdLoadFailed(adUnitId, error(MaxError.NO_FILL, "No fill"));
            } else {
                ready = true;
                listener.onAdLoaded(ad(adUnitId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            listener.onAdDisplayFailed(ad(adUnitId), error(-1, "Ad not ready"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad(adUnitId));
        // The ad hides itself at once here, whereas a real full-screen ad stays up until the user
        // closes it.
        AppLovinSdk.post(() -> listener.onAdHidden(ad(adUnitId)));
    }

    static MaxAd ad(String adUnitId) {
        return () -> adUnitId;
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
