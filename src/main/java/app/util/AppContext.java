/*
 * Holds one process-wide Context, set once under a lock. Later setContext calls are ignored, and
 * getContext returns null until the first call.
 */
package app.util;

import android.content.Context;

public class AppContext {

    private static Context context;
    private static final Object lock = new Object();

    public static void setContext(Context context) {
        synchronized (lock) {
            if (AppContext.context == null) {
                AppContext.context = context;
            }
        }
    }

    public static Context getContext() {
        return context;
    }
}
