/*
 * Process-wide static flags for premium state, an override, ads and the upgrade sheet. They have
 * plain getters and setters with no persistence or locking, so each value starts from its default
 * in every new process.
 */
package app.util;

import app.log.DebugLog;

public class PremiumStatus {

    /**
     * AdsController reads this to skip AppLovin loads, and FeatureFlags reads it to block ads.
     */
    private static boolean premiumUser;
    /**
     * AdsController sets this to true after a rewarded video finishes.
     */
    private static boolean premiumOverride;
    private static boolean adsEnabled = true;
    /**
     * The upgrade sheet is offered once per process.
     */
    private static boolean showUpgradeSheet = true;

    public static void setPremiumUser(boolean variable) {
        DebugLog.d("set premium user: %s", variable);
        premiumUser = variable;
    }

    public static boolean isPremiumOverride() {
        return premiumOverride;
    }

    public static boolean isPremiumUser() {
        return premiumUser;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void setPremiumOverride(boolean variable) {
        premiumOverride = variable;
    }

    public static void setAdsEnabled(boolean variable) {
        adsEnabled = variable;
    }

    public static boolean shouldShowUpgradeSheet() {
        return showUpgradeSheet;
    }

    public static void setShowUpgradeSheet(boolean variable) {
        showUpgradeSheet = variable;
    }
}
