/*
 * A singleton whose i method adds a message to the Crashlytics log, which is included with crash
 * reports.
 */
package crashlog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Breadcrumbs for crash reports.
 */
public final class CrashLogger {

    private static final CrashLogger INSTANCE = new CrashLogger();

    private CrashLogger() {
    }

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    public void i(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
