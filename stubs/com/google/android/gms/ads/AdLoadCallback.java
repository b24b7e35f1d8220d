package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's load callback of a full-screen ad (see MobileAds).
 */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
