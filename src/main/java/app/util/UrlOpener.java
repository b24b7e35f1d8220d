/*
 * Builds a view intent for the trimmed URL and hands it to IntentLauncher, which logs instead of
 * throwing when nothing can open it.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the browser.
 */
public final class UrlOpener {

    private UrlOpener() {
    }

    public static void open(String url, Activity activity) {
        IntentLauncher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())), activity);
    }
}
