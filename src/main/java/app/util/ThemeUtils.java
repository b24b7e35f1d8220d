/*
 * Applies the stored light or dark theme to an activity and resolves theme attributes to their
 * values.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.data.AppPreferences;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Light or dark theme, as stored; call before the activity inflates its views.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(new AppPreferences(activity).isDarkMode() ? R.style.AppTheme_Dark : R.style.AppTheme);
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // References are followed to the final value; if the attribute is absent, data keeps the
        // TypedValue default of 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
