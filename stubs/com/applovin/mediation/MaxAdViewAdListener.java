package com.applovin.mediation;

/**
 * Stand-in for AppLovin's banner listener (see com.applovin.sdk.AppLovinSdk).
 */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
