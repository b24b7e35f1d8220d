/*
 * Resets the process-wide state that a real process start would lose, then starts the content
 * providers and runs MainApplication.onCreate.
 */
package in.ralmerio.mohit.hindistories;

import android.database.sqlite.SQLiteOpenHelper;

import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import app.data.Repositories;
import app.util.AppContext;
import app.util.PremiumStatus;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

/**
 * The host's part: each test is a fresh process start, so the statics that a real process would
 * lose are cleared first; then the library providers start, as the system starts them, and then
 * the app's own onCreate runs.
 */
public class TestApp extends MainApplication {

    static final String PACKAGE = "in.ralmerio.marathi.aarti.katha.shloka.mantra";

    @Override
    public void onCreate() {
        set(AppContext.class, "context", null);
        // The open database helper is closed before the repository singleton is dropped, so each
        // start opens a fresh one.
        Object repositories = get(Repositories.class, "instance", null);
        if (repositories != null) {
            ((SQLiteOpenHelper) get(Repositories.class, "database", repositories)).close();
        }
        set(Repositories.class, "instance", null);
        set(MainApplication.class, "appOpenManager", null);
        set(MainApplication.class, "adVisibilityListener", null);
        MainApplication.showAdOnLaunch = false;
        PremiumStatus.setPremiumUser(false);
        PremiumStatus.setPremiumOverride(false);
        PremiumStatus.setShowUpgradeSheet(true);
        ((Collection<?>) get(StoryLoadingService.class, "listeners", null)).clear();
        ((Map<?, ?>) get(FirebaseRemoteConfig.class, "console", null)).clear();
        ((Map<?, ?>) get(FirebaseRemoteConfig.class, "active", FirebaseRemoteConfig.getInstance())).clear();
        ((Collection<?>) get(Appodeal.class, "loaded", null)).clear();
        BillingClient.revokeAll();
        MobileAds.noFill = false;
        AppLovinSdk.noFill = false;
        Appodeal.noFill = false;
        // No interstitial cooldown tick during a test unless the test asks for one.
        FirebaseRemoteConfig.publish("first_interstitial_wait_millis", "3600000");

        // Providers start under the application's package, with the same authorities the system
        // would give them, before super.onCreate runs.
        Robolectric.setupContentProvider(PicassoProvider.class, PACKAGE + ".com.squareup.picasso");
        Robolectric.setupContentProvider(InitializationProvider.class, PACKAGE + ".androidx-startup");
        super.onCreate();
    }

    /**
     * A null target reads a static field. Any reflection failure becomes an IllegalStateException,
     * so a renamed field stops every test at startup.
     */
    private static Object get(Class<?> type, String name, Object target) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes static fields only, since the target passed to Field.set is always null.
     */
    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
