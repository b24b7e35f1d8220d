/*
 * Allows ads only if RemoteConfig.isGamezopEnabled is true and the user is not premium.
 */
package app.util;

public class FeatureFlags {
    public static boolean canShowAds() {
        return RemoteConfig.isGamezopEnabled() && !PremiumStatus.isPremiumUser();
    }
}
