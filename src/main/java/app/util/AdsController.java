/*
 * Single shared coordinator for full-screen ads across AdMob, AppLovin MAX and Appodeal. It counts
 * user actions and uses a repeating java.util.Timer as a cooldown: an interstitial is offered only
 * after a tick has fired since the last reset and at least RemoteConfig.getMinActions actions have
 * been counted. Loading tries AdMob first when remote config enables it and falls back to AppLovin
 * if that load fails, while Appodeal readiness is checked only at show time. Each close, show
 * failure or click restarts the timer and clears the count through restartTimer and markShown, and
 * a close also notifies the stored listener and preloads the next ad. The host is held weakly and
 * supplies the current Activity.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import adcallbacks.AdClosedListener;

import app.log.DebugLog;

import in.ralmerio.mohit.hindistories.ads.AdsHost;

public class AdsController {

    /**
     * Actions counted since the last reset. It is compared against the minimum in isAdAllowed and
     * is zeroed by markShown.
     */
    private long actionCount;

    /**
     * Static, unlike the other state. Each timer tick sets it back to true, and markShown and
     * restartTimer clear it.
     */
    private static boolean interstitialAllowed = true;
    /**
     * Each timer tick sets this to false, and nothing here sets it back to true.
     * showInterstitialIfReady shows an ad only while it is false, so the first show needs one tick
     * after construction.
     */
    private boolean cooldownFinished = true;

    /**
     * Notified when an ad closes. It is replaced on each accepted show and cleared by destroyAds.
     */
    private AdClosedListener listener;
    /**
     * Weak, so the singleton does not keep the host or its Activity alive.
     */
    private WeakReference<AdsHost> activityRef;

    /**
     * Blocks a second AdMob load while one is in flight. Both load callbacks clear it.
     */
    private boolean admobLoading;
    /**
     * Holds a loaded AdMob ad until it shows or fails to show. While it is set, loadInterstitial
     * loads nothing from either network.
     */
    private InterstitialAd admobAd;
    private MaxInterstitialAd applovinAd;

    /**
     * Replaced rather than reused on each restart, because a cancelled java.util.Timer rejects new
     * tasks.
     */
    private Timer timer;

    /**
     * With the holder idiom, the instance, its first timer and its first load are created on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final AdsController INSTANCE = new AdsController();
    }

    private AdsController() {

        TimerTask timerTask = createCooldownTask();
        // Example: with a minimum of 3, the count starts at 3, so the first isAdAllowed check
        // passes on the count alone.
        actionCount = RemoteConfig.getMinActions();
        timer = new Timer();
        // The first tick comes after the initial wait and later ticks follow every refresh
        // interval.
        timer.scheduleAtFixedRate(timerTask, RemoteConfig.getFirstInterstitialWaitMillis(), RemoteConfig.getInterstitialRefreshMillis());

        if (isAdAllowed()) {
            DebugLog.d("request new interstitial");
            loadAds();
        }
    }

    private boolean isAdAllowed() {
        // Both conditions are needed. Example: with a minimum of 3 and a count of 5, this is still
        // false until a tick has re-allowed ads.
        return interstitialAllowed && actionCount >= RemoteConfig.getMinActions();
    }

    public static synchronized AdsController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Runs on every timer tick and allows interstitials again
    private TimerTask createCooldownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not on the main thread.
                interstitialAllowed = true;
                // Setting this to false is what lets showInterstitialIfReady proceed.
                cooldownFinished = false;
            }
        };
    }

    public void loadAds() {
        loadInterstitial();
    }

    public void setHost(AdsHost host) {
        this.activityRef = new WeakReference<>(host);
    }

    public void initAdmob() {
        DebugLog.d("setup Admob init status");
    }

    private void loadInterstitial() {
        DebugLog.d("request Admob Interstitial");
        // An AdMob ad already waiting means no new request goes to either network.
        if (admobAd != null) {
            return;
        }
        if (RemoteConfig.isAdmobInterstitialEnabled()) {
            loadAdmobInterstitial();
        } else {
            loadApplovinInterstitial();
        }
    }

    /**
     * Same pair of steps as resetAfterClick and resetTimer: restart the cooldown, then clear the
     * permission and the count.
     */
    private void resetState() {
        restartTimer();
        markShown();
    }

    private void markShown() {
        interstitialAllowed = false;
        actionCount = 0;
    }

    private void restartTimer() {
        DebugLog.d("restart timer");
        interstitialAllowed = false;
        timer.cancel();
        // The new schedule waits a full refresh interval before its first tick, unlike the
        // constructor, which uses the separate first-interstitial wait.
        timer = new Timer();
        timer.scheduleAtFixedRate(createCooldownTask(), RemoteConfig.getInterstitialRefreshMillis(), RemoteConfig.getInterstitialRefreshMillis());
    }

    private void resetAfterClick() {
        restartTimer();
        markShown();
    }

    /**
     * Close path shared by all three networks. It restarts the cooldown, tells the caller's
     * listener, then calls loadAds, which loads only if no AdMob ad is held.
     */
    private void onAdDismissed() {
        restartTimer();
        markShown();
        if (listener != null) {
            listener.onAdClosed();
        }
        loadAds();
    }

    /**
     * Priority is AdMob, then a ready AppLovin ad, then a loaded Appodeal ad. markShown runs even
     * when nothing was shown, and then the caller goes on as after a close.
     */
    private void showInterstitial() {
        if (admobAd != null) {
            admobAd.show(currentActivity());
        } else if (applovinAd != null && applovinAd.isReady()) {
            applovinAd.showAd();
        } else if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Activity activity = currentActivity();
            if (activity != null) {
                Appodeal.show(activity, Appodeal.INTERSTITIAL);
            } else {
                DebugLog.e("Activity is null, could not show Appodeal interstitial");
                onAdDismissed();
            }
        } else {
            onAdDismissed();
        }
        markShown();
    }

    private Activity currentActivity() {
        // Both the reference and its target are checked, because the host may be collected at any
        // time.
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get().getActivity();
        }
        return null;
    }

    /**
     * A spinner that cannot be cancelled, shown for the fixed pause before an interstitial. The
     * countdown's onFinish dismisses it if it is still showing.
     */
    private ProgressDialog createLoadingDialog(AppCompatActivity compatActivity) {
        DebugLog.d("get ad loading dialog");
        ProgressDialog loadingDialog = new ProgressDialog(compatActivity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle("Showing Ad");
        loadingDialog.setMessage("Loading Ad. Please wait...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        return loadingDialog;
    }

    private void onRewardEarned() {
        // AppContext must already hold a context, or getResources fails with a
        // NullPointerException.
        Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.successful_rewarded_video_completion), Toast.LENGTH_SHORT).show();
        PremiumStatus.setPremiumOverride(true);
        resetState();
    }


    /**
     * Counts one action, then returns true only when an ad will be shown after a 1.5-second
     * loading dialog. False means the caller should go on at once, and the listener is not stored.
     * Example: with a minimum of 2 after a reset to 0, the second call brings the count to 2 and,
     * once a tick has fired and an ad is ready, shows it.
     */
    public boolean showInterstitialIfReady(
            AdClosedListener lis,
            AppCompatActivity compatActivity) {
        actionCount += 1;
        if (isAdAllowed()) {
            // One ready source is enough: a loaded Appodeal ad, a held AdMob ad, or a ready
            // AppLovin ad.
            if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                if (admobAd == null) {
                    if (applovinAd == null || !applovinAd.isReady()) {
                        return false;
                    }
                }
            }
            if (!cooldownFinished) {
                listener = lis;

                ProgressDialog loadingDialog = createLoadingDialog(compatActivity);
                // One 1500 ms countdown with an empty onTick. onFinish shows the ad whether or not
                // the dialog is still up, and dismisses the dialog if it is.
                CountDownTimer timer = new CountDownTimer(1500, 1500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // check if loadingDialog is still showing or not
                        if (loadingDialog.isShowing()) {
                            showInterstitial();
                            loadingDialog.dismiss();
                        } else {
                            // show the interstitial
                            showInterstitial();
                        }
                    }
                };

                timer.start();
                loadingDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows an ad only if Appodeal reports a rewarded video loaded, and never requests one here.
     * Rewards and resets arrive through registerRewardedCallbacks.
     */
    public void showRewardedAd() {
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Activity activity = currentActivity();
            if (activity != null) {
                Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
            } else {
                DebugLog.e("Activity is null, could not show Appodeal Rewarded Ad");
            }
        }
    }

    /**
     * Drops only the AdMob ad and the listener. The AppLovin ad, Appodeal state and the timer stay
     * as they are.
     */
    public void destroyAds() {
        DebugLog.d("destroy interstitial ads");
        admobAd = null;
        listener = null;
    }

    /**
     * Cancels the timer without making a new one. interstitialAllowed then stays false until some
     * path calls restartTimer again.
     */
    public void disableAds() {
        DebugLog.d("disable interstitial ads");
        timer.cancel();
        markShown();
    }

    private void loadAdmobInterstitial() {
        DebugLog.d("setup admob interstitial ad unit");
        Activity activity = currentActivity();
        // InterstitialAd.load needs a live Activity. The method returns early when there is none
        // and also when an ad is already held.
        if (activity == null || admobAd != null) {
            DebugLog.d("admob interstitial ad unit is already setup, return");
            return;
        }

        if (admobLoading) {
            DebugLog.d("admob interstitial ad is loading, return");
            return;
        }
        // Set before the asynchronous load starts, so calls made while it runs are ignored.
        admobLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, RemoteConfig.getAdmobInterstitialId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        admobLoading = false;
                        DebugLog.d("admob interstitial ad loaded");
                        admobAd = interstitialAd;
                        admobAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        DebugLog.d("admob interstitial ad clicked");
                                        // A click restarts the cooldown and clears the count
                                        // without notifying the listener.
                                        resetAfterClick();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        DebugLog.d("admob interstitial ad dismissed");
                                        onAdDismissed();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        DebugLog.d("admob interstitial ad failed to show");
                                        // The failed ad is dropped and an AppLovin ad is requested
                                        // before the close path runs. The close path's loadAds may
                                        // then also start a new AdMob load.
                                        admobAd = null;
                                        loadApplovinInterstitial();
                                        // The caller goes on as after a close.
                                        onAdDismissed();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                        DebugLog.d("admob interstitial ad showed");
                                        // Cleared once the ad is on screen, so the loadAds called
                                        // from the dismiss callback can fetch a fresh ad.
                                        admobAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        super.onAdImpression();
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        admobLoading = false;
                        DebugLog.d("admob interstitial ad failed to load");
                        admobAd = null;
                        // A failed load falls back to AppLovin for this round.
                        loadApplovinInterstitial();
                    }
                });
    }

    private void loadApplovinInterstitial() {
        DebugLog.d("Load applovin max interstitial");
        // Premium users get no AppLovin ad, and any ad already held is dropped.
        if (PremiumStatus.isPremiumUser()) {
            DebugLog.d("Premium user, do not load applovin interstitial, destroy any loaded ads");
            applovinAd = null;
            return;
        }
        // A new ad object is created and loaded only when none is held; a held one, loaded or
        // still loading, is kept.
        if (applovinAd == null && currentActivity() != null) {
            applovinAd = new MaxInterstitialAd("YOUR_APPLOVIN_AD_UNIT_ID", currentActivity());
            applovinAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    DebugLog.d("applovin onAdLoaded");
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    DebugLog.d("applovin onAdDisplayed");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    DebugLog.d("applovin onAdHidden");
                    // Cleared on hide, so the next load creates a new ad object.
                    applovinAd = null;
                    onAdDismissed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    DebugLog.d("applovin onAdClicked");
                    resetAfterClick();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    DebugLog.d("applovin onAdLoadFailed");
                    // A failed load only drops the ad; no retry is scheduled here.
                    applovinAd = null;
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    DebugLog.d("applovin onAdDisplayFailed");
                    applovinAd = null;
                    onAdDismissed();
                }
            });
            applovinAd.loadAd();
        } else {
            DebugLog.d("Do not load applovin ad, either it is already loaded or the activity is null");
        }
    }

    public void resetTimer() {
        restartTimer();
        markShown();
    }

    /**
     * Must be called before Appodeal closes, show failures and clicks can reach the shared close
     * and reset paths. Load, show and expiry events are only logged.
     */
    public void registerInterstitialCallbacks() {
        Appodeal.setInterstitialCallbacks(
                new InterstitialCallbacks() {
                    @Override
                    public void onInterstitialLoaded(boolean isPrecache) {
                        DebugLog.d("appodeal interstitial loaded");
                    }

                    @Override
                    public void onInterstitialFailedToLoad() {
                        DebugLog.d("appodeal interstitial failed to load");
                    }

                    @Override
                    public void onInterstitialShown() {
                        DebugLog.d("appodeal interstitial shown");
                    }

                    @Override
                    public void onInterstitialShowFailed() {
                        DebugLog.d("appodeal interstitial show failed");
                        onAdDismissed();
                    }

                    @Override
                    public void onInterstitialClicked() {
                        DebugLog.d("appodeal interstitial clicked");
                        resetAfterClick();
                    }

                    @Override
                    public void onInterstitialClosed() {
                        DebugLog.d("appodeal interstitial closed");
                        onAdDismissed();
                    }

                    @Override
                    public void onInterstitialExpired() {
                        DebugLog.d("appodeal interstitial expired");
                    }
                });
    }

    /**
     * Shown, closed and clicked events each reset the cooldown and the count, so a single rewarded
     * view can reset them more than once. A finished video also sets the premium override.
     */
    public void registerRewardedCallbacks() {
        Appodeal.setRewardedVideoCallbacks(
                new RewardedVideoCallbacks() {
                    @Override
                    public void onRewardedVideoLoaded(boolean precache) {

                    }

                    @Override
                    public void onRewardedVideoFailedToLoad() {

                    }

                    @Override
                    public void onRewardedVideoShown() {
                        resetState();
                    }

                    @Override
                    public void onRewardedVideoShowFailed() {

                    }

                    @Override
                    public void onRewardedVideoFinished(double amount, String name) {
                        onRewardEarned();
                    }

                    @Override
                    public void onRewardedVideoClosed(boolean finished) {
                        resetState();
                    }

                    @Override
                    public void onRewardedVideoExpired() {

                    }

                    @Override
                    public void onRewardedVideoClicked() {
                        resetState();
                    }
                }
        );
    }

    /**
     * Requests an interstitial when one is allowed, as the constructor does.
     */
    public void onResume() {
        if (isAdAllowed()) {
            DebugLog.d("request new interstitial");
            loadAds();
        }
    }

    public boolean isRewardedLoaded() {
        return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
    }
}
