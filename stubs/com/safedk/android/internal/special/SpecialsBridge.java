package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Stand-in for SafeDK's wrapper around ad calls (SafeDK instruments the maker's release builds):
 * shows the ad as the plain call would.
 */
public final class SpecialsBridge {

    private SpecialsBridge() {
    }

    public static void interstitialAdShow(InterstitialAd ad, Activity activity) {
        ad.show(activity);
    }
}
