package com.applovin.mediation.ads;

import android.app.Activity;

/**
 * Stand-in for AppLovin's interstitial (see com.applovin.sdk.AppLovinSdk).
 */
public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }
}
