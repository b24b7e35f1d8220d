/*
 * Runs process-wide startup: a Crashlytics log sink, analytics, the app context and remote config
 * defaults. It also creates a notification channel on Android O and later, and decides from a
 * launch counter whether to show an ad on launch. It then starts AdMob, app-open ads and AppLovin
 * in that order. The AppOpenManager and the ad visibility listener live in static fields, so a
 * fragment can register before or after the manager exists.
 */
package in.ralmerio.mohit.hindistories;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import app.log.DebugLog;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.ads.AppOpenManager;
import in.ralmerio.mohit.hindistories.ads.AdEventListener;

import org.jetbrains.annotations.Nullable;

import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.PremiumStatus;
import app.util.RemoteConfig;
import app.data.AppPreferences;

public class MainApplication extends MultiDexApplication {
    /**
     * Set near the start of onCreate, right after the log sink is added.
     */
    public static boolean initialized = false;
    /**
     * Kept so a manager created later still receives the most recently registered listener.
     */
    private static AdEventListener adVisibilityListener;
    /**
     * Created at most once per process and never for premium users.
     */
    private static AppOpenManager appOpenManager;
    public static boolean showAdOnLaunch = false;

    @Override
    public void onCreate() {
        super.onCreate();

        initLogging();

        initialized = true;

        AnalyticsHelper.initAnalytics(this);

        AppContext.setContext(getApplicationContext());

        // Defaults must be in place before the frequency and ad-format flags are read below.
        RemoteConfig.initDefaults();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(getString(R.string.channel_id), name, importance);
            channel.setDescription(description);

            // Register the channel with the system.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Re-creating an existing channel updates it instead of duplicating it, so running
            // this on every launch does no harm.
            notificationManager.createNotificationChannel(channel);
        }

        // Disable the debug indicator
        Picasso.get().setIndicatorsEnabled(false);

        AppPreferences appPreferences = new AppPreferences(this);
        // Uses the count before this launch plus one. With a frequency of 3 and prior counts 0, 1,
        // 2, only the third launch gives 3 % 3 == 0.
        if ((appPreferences.getOpenCount() + 1) % RemoteConfig.getOpenAppFrequency() == 0) {
            showAdOnLaunch = true;
        }
        // Incremented only after the check, so the check above used the old count.
        appPreferences.incrementOpenCount();
        appPreferences.saveLastOpen();

        initAdmob();
        // Creates the manager right away, without waiting for AdMob; the repeat call from
        // onAdmobInitialized is then stopped by the non-null guard.
        initAppOpenAds();
        initAppLovin();
    }

    private void initAppLovin() {
        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(this, MainApplication::onAppLovinInitialized);
    }

    private void initAdmob() {
        DebugLog.d("initialize Admob");

        // MobileAds is not initialized at all when every AdMob format is off.
        if (!RemoteConfig.isAdmobAppOpenEnabled() && !RemoteConfig.isAdmobBannerEnabled() && !RemoteConfig.isAdmobInterstitialEnabled()) {
            DebugLog.e("None of the ad formats are enabled, do not init admob");
            return;
        }
        MobileAds.initialize(this, this::onAdmobInitialized);
        MobileAds.setAppMuted(true);
    }

    private void initAppOpenAds() {
        if (PremiumStatus.isPremiumUser() || appOpenManager != null) {
            return;
        }

        appOpenManager = new AppOpenManager(this);
        // Passes whatever listener is registered so far, which may still be null.
        appOpenManager.setAdEventListener(MainApplication.adVisibilityListener);
    }

    private void onAdmobInitialized(InitializationStatus initializationStatus) {
        DebugLog.d("on initialize Admob complete");

        if (RemoteConfig.isAdmobAppOpenEnabled() && !PremiumStatus.isPremiumUser()) {
            initAppOpenAds();
        }
    }

    private static void onAppLovinInitialized(AppLovinSdkConfiguration configuration) {
        DebugLog.d("Applovin SDK initialized");

        // Null here only when initAppOpenAds returned early, as it does for premium users.
        if (appOpenManager != null) {
            appOpenManager.onAppLovinInitialized();
        }
    }

    /**
     * AdFragment passes itself when created and null in onDestroy; the value is forwarded to an
     * existing manager.
     */
    public static void setAdVisibilityListener(AdEventListener listener) {
        adVisibilityListener = listener;

        if (appOpenManager != null) {
            appOpenManager.setAdEventListener(listener);
        }
    }

    private void initLogging() {
        DebugLog.addSink(new DebugLog.LogSink() {
            @Override
            protected void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log(message);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }
}
