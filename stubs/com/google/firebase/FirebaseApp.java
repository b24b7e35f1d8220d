package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object (the real one needs the maker's project keys): it only keeps
 * the application context for the other Firebase stand-ins.
 */
public final class FirebaseApp {

    private static Context context;

    private FirebaseApp() {
    }

    public static void initializeApp(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
