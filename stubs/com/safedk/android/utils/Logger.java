package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger (SafeDK instruments the maker's release builds): writes to logcat.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
