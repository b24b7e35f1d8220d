/*
 * Maps the stored font size preference to one of three story text styles by comparing it with the
 * localized size labels.
 */
package app.util;

import android.content.Context;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.data.AppPreferences;

public final class FontStyles {

    private FontStyles() {
    }

    /**
     * The text appearance for the chosen font size; medium when none is chosen.
     */
    public static int getFontTextAppearance(AppPreferences preferences, Context context) {
        String size = preferences.getFontSize();
        // Any value other than the small or large label falls through to medium, including an
        // unexpected one; the stored size must not be null.
        if (size.equals(context.getString(R.string.font_size_small))) {
            return R.style.StoryText_Small;
        } else if (size.equals(context.getString(R.string.font_size_large))) {
            return R.style.StoryText_Large;
        }
        return R.style.StoryText_Medium;
    }
}
