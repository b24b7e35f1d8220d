package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for an AdMob full-screen test ad (see MobileAds): show reports it shown, and the test
 * ad then closes itself on the main thread. One ad shows once.
 */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Without a callback nothing shows here; AdMob still shows the ad.
        if (callback == null) {
            return;
        }
        FullScreenContentCallback current = callback;
        if (shown || activity == null) {
            current.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can not be shown"));
            return;
        }
        shown = true;
        current.onAdShowedFullScreenContent();
        current.onAdImpression();
        MobileAds.post(current::onAdDismissedFullScreenContent);
    }
}
