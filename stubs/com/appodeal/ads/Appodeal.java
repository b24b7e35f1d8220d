package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Appodeal SDK (not served; the real one needs the maker's app key and Appodeal's
 * ad servers). initialize caches each ad type; every load answers on the main thread with a test ad,
 * or with no fill while a test sets noFill. A shown interstitial or rewarded video closes itself
 * (the video as finished) and is cached again; the banner is the view set with setBannerViewId.
 */
public final class Appodeal {

    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;

    /** Set by a test to make every Appodeal load fail with no fill. */
    public static volatile boolean noFill;

    private static final Set<Integer> loaded = new HashSet<>();
    private static int bannerViewId;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedCallbacks;
    private static BannerCallbacks bannerCallbacks;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        if ((adTypes & INTERSTITIAL) != 0) {
            cache(INTERSTITIAL);
        }
        if ((adTypes & REWARDED_VIDEO) != 0) {
            cache(REWARDED_VIDEO);
        }
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    /**
     * Does nothing here, while Appodeal mutes video ads when the phone's call volume is muted.
     */
    public static void muteVideosIfCallsMuted(boolean mute) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static synchronized boolean isLoaded(int adType) {
        return loaded.contains(adType);
    }

    public static boolean show(Activity activity, int adType) {
        if (adType == BANNER_VIEW || adType == BANNER) {
            showBanner(activity);
            return true;
        }
        synchronized (Appodeal.class) {
            if (!loaded.remove(adType)) {
                return false;
            }
        }
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            // The interstitial closes itself at once here, whereas a real one stays up until the
            // user closes it.
            post(() -> {
                interstitialCallbacks.onInterstitialClosed();
                cache(INTERSTITIAL);
            });
        } else if (adType == REWARDED_VIDEO && rewardedCallbacks != null) {
            rewardedCallbacks.onRewardedVideoShown();
            post(() -> {
                // A fixed reward of 1 named "reward" here, while Appodeal reports the amount and
                // currency set for the placement.
                rewardedCallbacks.onRewardedVideoFinished(1, "reward");
                rewardedCallbacks.onRewardedVideoClosed(true);
                cache(REWARDED_VIDEO);
            });
        }
        return true;
    }

    public static void hide(Activity activity, int adType) {
        View banner = activity.findViewById(bannerViewId);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    public static synchronized void destroy(int adType) {
        loaded.remove(adType);
    }

    private static void showBanner(Activity activity) {
        post(() -> {
            BannerCallbacks callbacks = bannerCallbacks;
            View banner = activity.findViewById(bannerViewId);
            if (noFill || banner == null) {
                if (callbacks != null) {
                    callbacks.onBannerFailedToLoad();
                }
                return;
            }
            banner.setVisibility(View.VISIBLE);
            if (callbacks != null) {
                // The height is always 50 here, while Appodeal reports the banner's real height.
                callbacks.onBannerLoaded(50, false);
                callbacks.onBannerShown();
            }
        });
    }

    private static void cache(int adType) {
        post(() -> {
            if (noFill) {
                if (adType == INTERSTITIAL && interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialFailedToLoad();
                } else if (adType == REWARDED_VIDEO && rewardedCallbacks != null) {
                    rewardedCallbacks.onRewardedVideoFailedToLoad();
                }
                return;
            }
            synchronized (Appodeal.class) {
                loaded.add(adType);
            }
            if (adType == INTERSTITIAL && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialLoaded(false);
            } else if (adType == REWARDED_VIDEO && rewardedCallbacks != null) {
                rewardedCallbacks.onRewardedVideoLoaded(false);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
