/*
 * Shows a story in a RecyclerView of text views, either as a single item holding the whole story
 * or, when paragraph scrolling is optimized, as one item per newline-separated paragraph. The
 * constructor chooses HTML or plain text from boolean resources and the story's content, then
 * decides how to split the text. onBindViewHolder formats each item and sets it, and then, when
 * the dictionary is supported, a background thread wraps every word in a ClickableSpan that passes
 * that word to the DefinitionListener. The spanned text is precomputed off the main thread and
 * posted back to the view.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.Arrays;
import java.util.List;

import app.data.AppPreferences;
import app.listeners.DefinitionListener;
import app.util.AppContext;
import app.util.FontStyles;
import app.util.HtmlImageGetter;
import app.util.ThemeUtils;

public class StoryParagraphAdapter extends RecyclerView.Adapter<StoryParagraphAdapter.ParagraphHolder> {

    private final DefinitionListener listener;
    private boolean convertHtml;
    private boolean containsHtml = false;

    private List<String> paragraphs;
    private String text;
    private boolean boldText = false;

    public StoryParagraphAdapter(Context context, String story, DefinitionListener listener) {

        this.listener = listener;
        CharSequence formattedStory;

        // HTML is chosen when the full-HTML flag is set, or when from_html is set and the story
        // contains "html", "<p" or "<b"; the bold flag is read only on the plain-text path.
        if (context.getResources().getBoolean(R.bool.is_full_html)|| (context.getResources().getBoolean(R.bool.from_html) && (story.contains("html") || story.contains("<p") || story.contains("<b")))) {
            convertHtml = true;
            containsHtml = true;
            formattedStory = Html.fromHtml(story, new HtmlImageGetter(), null);
        } else {
            // use normal text
            boldText = context.getResources().getBoolean(R.bool.set_story_text_to_bold);
            formattedStory = story;
        }

        if (context.getResources().getBoolean(R.bool.should_optimize_paragraph_scrolling)) {
            // split the story and put it in paragraphs
            paragraphs = Arrays.asList(formattedStory.toString().split("\n"));
            convertHtml = false;
        } else {
            // In single-item mode the raw story is kept and parsed again at bind time when
            // convertHtml is set; paragraphs stays null, which getItemCount reads as one item.
            this.text = story;
        }

    }

    /**
     * Runs on a worker thread: it builds a new spannable copy of the text and adds a click span to
     * each word segment.
     */
    private void addWordSpans(CharSequence formattedStory, final AppCompatTextView textView) {

        String textStr = formattedStory.toString();
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(textStr);

        int start = 0;
        BreakIterator wordIterator = BreakIterator.getWordInstance();
        String currentSubstring;
        ClickableSpan clickableSpan;

        wordIterator.setText(textStr);
        start = wordIterator.first();
        int end = wordIterator.next();
        // The iterator returns boundaries, and the segments between them include spaces and
        // punctuation, so only segments starting with a letter or digit get a span. For example,
        // "Om, namah" splits into "Om", ",", " " and "namah", which gives two spans.
        while (end != BreakIterator.DONE) {
            currentSubstring = textStr.substring(start, end);

            if (Character.isLetterOrDigit(currentSubstring.charAt(0))) {
                clickableSpan = wordClickSpan(currentSubstring);
                strBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            start = end;
            end = wordIterator.next();
        }

        Reference<AppCompatTextView> wordSpansViewRef = new WeakReference<>(textView);
        AppCompatTextView spansTextView = wordSpansViewRef.get();
        if (spansTextView == null) return;

        // Layout is precomputed here on the worker thread, using the view's current text metrics,
        // so the later setText on the main thread is cheap.
        PrecomputedTextCompat precomputedTextCompat = PrecomputedTextCompat.create(strBuilder,
                spansTextView.getTextMetricsParamsCompat());
        // Views may only be changed on the main thread, so the result is posted to the view's
        // message queue.
        spansTextView.post(new Runnable() {
            @Override
            public void run() {
                TextView stvStory = wordSpansViewRef.get();
                // A recycled view that shows another paragraph by now keeps it.
                if (stvStory == null || !textStr.equals(stvStory.getText().toString())) return;

                stvStory.setText(precomputedTextCompat);
            }
        });
    }

    // asynchronous method for creating clickable words
    private void addWordSpansAsync(final CharSequence formattedStory, final AppCompatTextView textView) {

        // word spans only when the dictionary is supported
        if(!AppContext.getContext().getResources().getBoolean(R.bool.supports_dictionary)) return;

        // A new thread is started per bind; spans from an earlier bind of a recycled view that
        // finish later are dropped.
        new Thread(()-> addWordSpans(formattedStory, textView)).start();
    }

    @Override
    public void onBindViewHolder(@NonNull ParagraphHolder holder, int position) {

        // text is non-null only in single-item mode, where the one position gets the whole story.
        String rawText = text == null ? paragraphs.get(position) : text;
        CharSequence formattedText = rawText;

        if (convertHtml) {
            formattedText = Html.fromHtml(rawText, new HtmlImageGetter(), null);
        }

        holder.text.setTag(position);
        // LinkMovementMethod routes taps to the ClickableSpans added later; without it, the word
        // spans would not respond to touch.
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());

        // boldText is the same for every item, so recycled views never need the bold style
        // cleared.
        if (boldText) {
            holder.text.setTypeface(holder.text.getTypeface(), Typeface.BOLD);
        }

        // The SPANNABLE buffer lets the view hold spans; the word-span pass later replaces this
        // text as a whole.
        holder.text.setText(formattedText, TextView.BufferType.SPANNABLE);

        addWordSpansAsync(formattedText, holder.text);

    }

    @Override
    public int getItemCount() {
        if (paragraphs != null) {
            return paragraphs.size();
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public ParagraphHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        AppCompatTextView view = (AppCompatTextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_para_item, parent, false);

        // themed text style
        final Context context = parent.getContext();
        // The text appearance can carry its own color, so the theme color is set after it to take
        // precedence.
        view.setTextAppearance(context, FontStyles.getFontTextAppearance(new AppPreferences(context), context));
        // themed text color
        view.setTextColor(ThemeUtils.getThemeColor(context, R.attr.themeTextColor));

        // If the custom font fails to load, the view keeps the appearance set above.
        if (context.getResources().getBoolean(R.bool.CUSTOM_FONT)) {
            try {
                view.setTypeface(ResourcesCompat.getFont(context, R.font.myfont));
            } catch (Exception e) {
                // font failures on API 24 and 25 are not reported
                final int sdk = Build.VERSION.SDK_INT;
                if (sdk != Build.VERSION_CODES.N && sdk != Build.VERSION_CODES.N_MR1) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        return new ParagraphHolder(view);
    }


    public static class ParagraphHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView text;

        public ParagraphHolder(AppCompatTextView view) {
            super(view);
            text = view;
        }
    }

    /**
     * True when the constructor chose HTML; clearing convertHtml in paragraph mode does not change
     * it.
     */
    public boolean isHtml() {
        return containsHtml;
    }


    // creates a clickable span
    private ClickableSpan wordClickSpan(final String clickedWord) {
        // Each span captures its own word, so a tap sends only that word to the listener.
        return new ClickableSpan() {

            final String word = clickedWord;

            @Override
            public void onClick(@NonNull View textView) {
                listener.onDefinitionRequested(word);
            }

            // leaves the clickable words without link styling
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        };
    }
}
