/*
 * Tracks the visible activity through activity callbacks and the app's foreground transitions
 * through the process lifecycle; loading and showing share a handful of flags. A foreground start
 * tries showAdIfAvailable. When nothing is ready, it sets showWhenLoaded and loads, and onLoaded
 * shows the ad as soon as either network delivers one. A failed AdMob load falls back to AppLovin,
 * and each close requests a new ad so one is ready for the next start.
 */
package in.ralmerio.mohit.hindistories.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import in.ralmerio.mohit.hindistories.MainApplication;

import app.log.DebugLog;
import app.util.PremiumStatus;
import app.util.RemoteConfig;

/**
 * Shows an app-open ad each time the app comes to the foreground (on launch only when
 * MainApplication.showAdOnLaunch is set), never to premium users: AdMob's, or AppLovin's once its
 * SDK is up when AdMob's is off or fails. The listener's banners are dismissed while the ad is on
 * screen and shown again when it closes.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AdEventListener adEventListener;
    private final MainApplication application;
    private Activity currentActivity;
    private AppOpenAd admobAd;
    private MaxAppOpenAd maxAd;
    /**
     * True while an AdMob request is in flight, so loadAd does not start a second one.
     */
    private boolean loading;
    /**
     * True from the call to show until the ad closes or fails to show; it keeps a second ad from
     * opening over the first.
     */
    private boolean showing;
    private boolean appLovinReady;
    /**
     * False until the first process start, which is treated as the launch.
     */
    private boolean launched;
    /**
     * Set when a foreground start found no ad. The next onLoaded consumes it, so the ad appears
     * once loaded instead of waiting for the following start.
     */
    private boolean showWhenLoaded;

    public AppOpenManager(MainApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // Process-level ON_START fires when the app as a whole comes to the foreground, not for
        // each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public void onAppLovinInitialized() {
        appLovinReady = true;
        // When AdMob is on, AppLovin is only a fallback, started from a failed AdMob load.
        if (!RemoteConfig.isAdmobAppOpenEnabled()) {
            loadMaxAd();
        }
    }

    /**
     * The app came to the foreground. Called through AppOpenManager_LifecycleAdapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        boolean launch = !launched;
        launched = true;
        // On the first start with showAdOnLaunch unset, no ad is shown or requested; later starts
        // always try.
        if (launch && !MainApplication.showAdOnLaunch) {
            return;
        }
        if (!showAdIfAvailable()) {
            showWhenLoaded = true;
            loadAd();
        }
    }

    private void loadAd() {
        // A held AdMob ad or a pending request means nothing new is needed; premium users never
        // load.
        if (PremiumStatus.isPremiumUser() || admobAd != null || loading) {
            return;
        }
        if (!RemoteConfig.isAdmobAppOpenEnabled()) {
            loadMaxAd();
            return;
        }
        loading = true;
        AppOpenAd.load(application, RemoteConfig.getAdmobAppOpenId(), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        admobAd = ad;
                        onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        DebugLog.d("admob app open ad failed to load");
                        loading = false;
                        // After an AdMob failure AppLovin is tried, but only if its SDK has
                        // already reported ready.
                        loadMaxAd();
                    }
                });
    }

    private void loadMaxAd() {
        // Creates at most one AppLovin ad object; a load failure clears it, so a later call can
        // build a new one.
        if (!appLovinReady || maxAd != null || PremiumStatus.isPremiumUser()) {
            return;
        }
        maxAd = new MaxAppOpenAd("YOUR_MAX_APP_OPEN_AD_UNIT_ID", application);
        maxAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                onLoaded();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                onAdShown();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The same AppLovin object is reloaded after it hides, so it is ready for the next
                // foreground start.
                onAdClosed();
                maxAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                DebugLog.d("applovin app open ad failed to load");
                maxAd = null;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                showing = false;
                maxAd.loadAd();
            }
        });
        maxAd.loadAd();
    }

    private void onLoaded() {
        if (showWhenLoaded) {
            showWhenLoaded = false;
            showAdIfAvailable();
        }
    }

    /**
     * False when no ad is ready to show.
     */
    private boolean showAdIfAvailable() {
        // Returning true here also covers premium users, an ad already on screen and a missing
        // activity, so onStart neither queues nor loads in those cases.
        if (PremiumStatus.isPremiumUser() || showing || currentActivity == null) {
            return true;
        }
        if (admobAd != null) {
            AppOpenAd ad = admobAd;
            // The AdMob ad is taken out before showing because it can be shown only once; closing
            // it triggers a fresh load.
            admobAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    onAdShown();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    onAdClosed();
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    showing = false;
                    loadAd();
                }
            });
            showing = true;
            ad.show(currentActivity);
            return true;
        }
        // An AppLovin object can exist while it is still loading, so isReady decides whether it is
        // shown.
        if (maxAd != null && maxAd.isReady()) {
            showing = true;
            maxAd.showAd();
            return true;
        }
        return false;
    }

    private void onAdShown() {
        DebugLog.d("app open ad shown");
        if (adEventListener != null) {
            adEventListener.onDismissed();
        }
    }

    private void onAdClosed() {
        showing = false;
        if (adEventListener != null) {
            adEventListener.onShown();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so destroying a background
        // activity keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
