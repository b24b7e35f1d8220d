package com.applovin.mediation;

/**
 * Stand-in for AppLovin's ad (see com.applovin.sdk.AppLovinSdk).
 */
public interface MaxAd {
    String getAdUnitId();
}
