package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the AdMob SDK (the real one needs the maker's ad account and Google's ad servers).
 * Every load answers on the main thread with a test ad, or with no fill while a test sets noFill.
 */
public final class MobileAds {

    /** Set by a test to make every AdMob load fail with no fill. */
    public static volatile boolean noFill;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * Does nothing here; in AdMob it mutes the sound of video ads.
     */
    public static void setAppMuted(boolean muted) {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers a load: the callback's onAdLoaded with the ad, or onAdFailedToLoad with no fill. */
    public static <T> void answer(AdLoadCallback<T> callback, T ad) {
        post(() -> {
            if (noFill) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
