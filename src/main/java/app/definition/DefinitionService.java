/*
 * Builds a lookup URL from the remote-config base address, runs the HTTP GET on one background
 * thread, and reports either the plain-text meaning or a localized error string through the
 * callback on that thread. The premium checks decide whether a lookup may start, and
 * invalidateToken clears the one-off override once it has been used.
 */
package app.definition;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.log.DebugLog;
import app.util.AppContext;
import app.util.PremiumStatus;
import app.util.RemoteConfig;

/**
 * Looks words up with the translation service at RemoteConfig.getDefinitionServiceUrl:
 * GET ?word=..&lang=.. answers the meaning as plain text, or 404 for an unknown word.
 */
public final class DefinitionService {

    /**
     * A single thread, so lookups run one at a time in the order they were requested.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DefinitionService() {
    }

    /**
     * Premium users always may; others once after a finished rewarded video.
     */
    public static boolean canFetchDefinition() {
        return PremiumStatus.isPremiumUser() || PremiumStatus.isPremiumOverride();
    }

    /**
     * Spends the lookup that a rewarded video allowed.
     */
    public static void invalidateToken() {
        PremiumStatus.setPremiumOverride(false);
    }

    public static void fetchDefinition(String word, String language, DefinitionCallback callback, boolean ignoreCase) {
        // Locale.ROOT keeps lowercasing independent of the device language, so "Water" becomes
        // "water" on every device.
        String query = ignoreCase ? word.toLowerCase(Locale.ROOT) : word;
        // appendQueryParameter encodes the word and the language, so spaces or non-Latin letters
        // reach the service intact.
        String url = Uri.parse(RemoteConfig.getDefinitionServiceUrl()).buildUpon()
                .appendQueryParameter("word", query)
                .appendQueryParameter("lang", language)
                .build().toString();
        executor.execute(() -> fetch(url, callback));
    }

    private static void fetch(String url, DefinitionCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Five seconds each for connecting and for waiting on data; a timeout surfaces as the
            // IOException handled below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // A 200 status gives the body, a 404 gives the not-found text, and any other status
            // gives the generic error.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(read(connection.getInputStream()));
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                callback.onFailure(AppContext.getContext().getString(R.string.definition_not_found));
            } else {
                callback.onFailure(AppContext.getContext().getString(R.string.definition_error));
            }
        } catch (IOException e) {
            DebugLog.e("definition lookup failed: %s", e);
            callback.onFailure(AppContext.getContext().getString(R.string.definition_error));
        } finally {
            if (connection != null) {
                // The connection is released on every path, whether the lookup succeeded or
                // failed.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // All bytes are gathered before decoding as UTF-8, so a character split across two
            // reads stays whole; trim drops surrounding whitespace, turning "water\n" into
            // "water".
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        }
    }
}
