package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's banner size (see MobileAds): an anchored adaptive banner is as wide as asked
 * and a seventh of that high, at least 50 dp.
 */
public final class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, width / 7));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
