package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens URLs in a custom tab; Play Store links go to the store app through a plain view intent.
 */
public final class CustomTabLauncher {

    private CustomTabLauncher() {
    }

    public static void openUrl(Activity activity, String url) {
        try {
            // The URL is trimmed before parsing, the same as in UrlOpener, so stray whitespace
            // from config values does not break it.
            new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            // When no app can show a custom tab, the URL goes to a plain view intent instead.
            UrlOpener.open(url, activity);
        }
    }

    public static void openPlayStore(Activity activity, String playStoreUrl) {
        UrlOpener.open(playStoreUrl, activity);
    }
}
