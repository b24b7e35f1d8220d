/*
 * Wraps one FirebaseAnalytics instance held in a static field. initAnalytics must run first; after
 * that each public method builds its parameter bundle and passes it through the private logEvent,
 * which drops events while the instance is unset.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's events and screens to analytics.
 */
public final class AnalyticsHelper {

    private static FirebaseAnalytics analytics;

    private AnalyticsHelper() {
    }

    public static void initAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String name) {
        // The cast selects the private Bundle overload instead of the String one, so the event is
        // sent with no parameters.
        logEvent(name, (Bundle) null);
    }

    public static void logEvent(String name, String value) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.VALUE, value);
        logEvent(name, params);
    }

    public static void logScreen(Activity activity, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logSelectContent(String content) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
        logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    private static void logEvent(String name, Bundle params) {
        // Until initAnalytics has run, events are silently discarded rather than queued.
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }
}
