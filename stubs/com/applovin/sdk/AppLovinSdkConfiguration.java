package com.applovin.sdk;

/**
 * Stand-in for AppLovin's SDK configuration (see AppLovinSdk).
 */
public class AppLovinSdkConfiguration {
}
