/*
 * Reads typed values from the FirebaseRemoteConfig singleton through three private helpers, so
 * each public getter is one key lookup that returns the activated value or the bundled default.
 * initDefaults must run before the getters, since it initializes Firebase and registers the
 * defaults. The JSON getters parse their strings on every call, log malformed input and fall back
 * to empty results.
 */
package app.util;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.listeners.Refreshable;
import app.log.DebugLog;
import app.model.AppItem;

/**
 * Remote Config values, with the in-app defaults of res/xml/remote_config_defaults.xml until fetched
 * values are activated.
 */
public final class RemoteConfig {

    /**
     * Held weakly so a registered screen can be garbage collected; it starts out empty, so nothing
     * is refreshed until setAdCallback is called.
     */
    private static WeakReference<Refreshable> adCallback = new WeakReference<>(null);

    private RemoteConfig() {
    }

    /**
     * Sets the in-app defaults, then fetches and activates; the registered callback is refreshed
     * once that is done.
     */
    public static void initDefaults() {
        // Firebase must be initialized before the FirebaseRemoteConfig instance is obtained.
        FirebaseApp.initializeApp(AppContext.getContext());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Defaults are registered before fetching, so the getters return the XML values even if
        // the fetch fails or is still pending.
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        config.fetchAndActivate().addOnCompleteListener(task -> {
            // Only a successful fetch-and-activate refreshes the callback; a failure leaves the
            // defaults or earlier activated values in place without notice.
            if (task.isSuccessful()) {
                DebugLog.d("remote config activated");
                // The reference is read only at completion, so a callback set after initDefaults
                // but before the fetch finishes is still refreshed.
                Refreshable callback = adCallback.get();
                if (callback != null) {
                    callback.refresh();
                }
            }
        });
    }

    public static void setAdCallback(WeakReference<Refreshable> callback) {
        adCallback = callback;
    }

    private static String string(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    private static boolean bool(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    private static long number(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public static String getAdk() {
        return string("adk");
    }

    public static String getOneClickUrl() {
        return string("one_click_url");
    }

    public static String getReviewUrl() {
        return string("review_url");
    }

    public static String getPrivacyPolicyUrl() {
        return string("privacy_policy_url");
    }

    public static String getEmailSupport() {
        return string("email_support");
    }

    public static String getGamezopTitle() {
        return string("gamezop_title");
    }

    public static String getGamezopUrl() {
        return string("gamezop_url");
    }

    public static boolean isGamezopEnabled() {
        return bool("gamezop_enabled");
    }

    public static String getFacebookImageUrl() {
        return string("facebook_image_url");
    }

    public static String getFacebookAdUrl() {
        return string("facebook_ad_url");
    }

    public static String getDefinitionServiceUrl() {
        return string("definition_service_url");
    }

    /**
     * Never 0, since launches are counted modulo this value.
     */
    public static int getOpenAppFrequency() {
        // Clamped before narrowing: a configured 0 or -3 becomes 1, while 4 stays 4.
        return (int) Math.max(1, number("open_app_frequency"));
    }

    public static long getMinActions() {
        return number("min_actions");
    }

    public static long getFirstInterstitialWaitMillis() {
        return number("first_interstitial_wait_millis");
    }

    public static long getInterstitialRefreshMillis() {
        return number("interstitial_refresh_millis");
    }

    public static boolean isAdmobAppOpenEnabled() {
        return bool("admob_app_open_enabled");
    }

    public static boolean isAdmobBannerEnabled() {
        return bool("admob_banner_enabled");
    }

    public static boolean isAdmobInterstitialEnabled() {
        return bool("admob_interstitial_enabled");
    }

    public static boolean isSmartBannerEnabled() {
        return bool("smart_banner_enabled");
    }

    public static String getAdmobInterstitialId() {
        return string("admob_interstitial_id");
    }

    public static String getAdmobBannerId() {
        return string("admob_banner_id");
    }

    public static String getAdmobAppOpenId() {
        return string("admob_app_open_id");
    }

    public static List<String> getChapterVideoUrls() {
        List<String> urls = new ArrayList<>();
        try {
            // The key holds a JSON array of strings; a parse error partway through keeps the URLs
            // read before it and returns that list.
            JSONArray array = new JSONArray(string("chapter_video_urls"));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            DebugLog.e("bad chapter_video_urls: %s", e);
        }
        return urls;
    }

    /**
     * Language code to display name.
     */
    public static JSONObject getSupportedLanguages() {
        try {
            // An object keyed by language code, such as {"en":"English"}; malformed text yields an
            // empty object, never null.
            return new JSONObject(string("supported_languages"));
        } catch (JSONException e) {
            DebugLog.e("bad supported_languages: %s", e);
            return new JSONObject();
        }
    }

    public static List<AppItem> getOtherApps() {
        List<AppItem> apps = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(string("other_apps"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                // Only name is required. A missing name throws and ends the loop with the apps
                // parsed so far, while icon, url and play_store_url default to null and both flags
                // default to false.
                apps.add(new AppItem(app.getString("name"), app.optString("icon", null), app.optString("url", null),
                        app.optString("play_store_url", null), app.optBoolean("external"), app.optBoolean("ad")));
            }
        } catch (JSONException e) {
            DebugLog.e("bad other_apps: %s", e);
        }
        return apps;
    }
}
