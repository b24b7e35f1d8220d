package com.safedk.android.internal;

import android.content.Context;

/**
 * Stand-in for SafeDK's start-up hook (SafeDK instruments the maker's release builds): there is
 * nothing to instrument here, so it does nothing.
 */
public final class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
    }
}
