package com.applovin.mediation.ads;

import android.content.Context;

/**
 * Stand-in for AppLovin's app-open ad (see com.applovin.sdk.AppLovinSdk).
 */
public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }
}
