package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.data.AppPreferences;

/**
 * Asks once for a rating, after the reader has come back from a few screens.
 */
public final class ReviewPrompter {

    /**
     * Example: back navigations one to four only count up, the fifth shows the prompt, and later
     * ones return at once.
     */
    static final int BACK_NAVIGATIONS_BEFORE_PROMPT = 5;

    private ReviewPrompter() {
    }

    public static void onNavigatedBack(Activity activity) {
        AppPreferences preferences = new AppPreferences(activity);
        int count = preferences.getBackNavigationCount();
        // Past the prompt the count stays put, so the reader is asked only once.
        if (count >= BACK_NAVIGATIONS_BEFORE_PROMPT) {
            return;
        }
        // The count is saved before the dialog. If the activity is finishing on the fifth back, no
        // dialog shows and the prompt is used up anyway.
        preferences.setBackNavigationCount(++count);
        if (count == BACK_NAVIGATIONS_BEFORE_PROMPT && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.review_prompt)
                    .setPositiveButton(R.string.review_rate, (dialog, which) -> IntentLauncher.launch(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.getReviewUrl().trim())), activity))
                    .setNegativeButton(R.string.review_later, null)
                    .show();
            AnalyticsHelper.logEvent("Review Prompt Shown");
        }
    }
}
