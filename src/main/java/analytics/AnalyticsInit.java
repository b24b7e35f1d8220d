/*
 * Holds one shared instance whose init turns on Firebase Analytics collection for the app; the
 * activity is used only to reach the analytics instance.
 */
package analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Turns analytics collection on once the main screen exists.
 */
public final class AnalyticsInit {

    private static final AnalyticsInit INSTANCE = new AnalyticsInit();

    private AnalyticsInit() {
    }

    public static AnalyticsInit getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
    }
}
