/*
 * An ArrayAdapter of strings whose rows take the user's font appearance and the theme text color.
 * getView lets ArrayAdapter inflate or reuse the row and fill its text, then restyles it on every
 * call, so recycled rows also get the current styling. The adapter creates one AppPreferences
 * instance and reads it on each call.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.util.List;

import app.data.AppPreferences;
import app.util.FontStyles;
import app.util.ThemeUtils;

public class ThemedTextAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final AppPreferences themeSettings;

    public ThemedTextAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        themeSettings = new AppPreferences(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // The returned row itself is cast, so the root of the row layout must be a TextView.
        final TextView textView = (TextView) super.getView(position, convertView, parent);

        // themed text style
        textView.setTextAppearance(context, FontStyles.getFontTextAppearance(themeSettings, context));
        // themed text color
        textView.setTextColor(ThemeUtils.getThemeColor(context, R.attr.themeTextColor));

        return textView;
    }

}
