package com.applovin.mediation;

/**
 * Stand-in for AppLovin's error (see com.applovin.sdk.AppLovinSdk).
 */
public interface MaxError {
    int NO_FILL = 204;

    int getCode();

    String getMessage();
}
