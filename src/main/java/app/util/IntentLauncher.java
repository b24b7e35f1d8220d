package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.log.DebugLog;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    /**
     * Starts the intent; when no activity can handle it, that is logged instead of crashing.
     */
    public static void launch(Intent intent, Activity activity) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught. Any other failure of startActivity still
            // propagates to the caller.
            DebugLog.e("no activity for %s", intent);
        }
    }
}
