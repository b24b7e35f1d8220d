/*
 * Shows reading progress in a RecyclerView as one overall header row followed by one row per
 * chapter name from ChapterRepository. getItemViewType maps position 0 to the header and all other
 * positions to chapter rows. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it with integer percentages taken from the ProgressTracker. Chapter rows are shifted by
 * one against the chapter list, so getItemCount is the chapter count plus one. A boolean resource
 * switches both holder types to a maroon color scheme when they are created.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.util.ArrayList;

import app.data.ChapterRepository;
import app.data.ProgressTracker;
import app.util.AppContext;

public class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; getItemViewType returns 1 for chapter rows.
     */
    private final int headerType = 0;
    private final ProgressTracker tracker;
    private final ArrayList<String> chapters;

    public ProgressAdapter(ProgressTracker tracker) {
        this.tracker = tracker;
        chapters = ChapterRepository.getChapters();
    }

    /**
     * Percentage of all stories completed, with the total_stories resource as the denominator.
     * Multiplying before dividing keeps precision, and the integer division truncates: 7 of 40
     * gives 700 / 40 = 17.
     */
    private int overallPercent() {
        return (tracker.getOverallCompleted() * 100) / AppContext.getContext().getResources().getInteger(R.integer.total_stories);
    }

    private int chapterPercent(String chapter) {
        final int completed = tracker.getChapterCompleted(chapter);
        final int total = tracker.getChapterTotal(chapter);
        // A chapter whose total is 0 reports 0 rather than dividing by zero; otherwise 3 of 8
        // gives 300 / 8 = 37.
        return (total != 0 ? ((completed * 100) / total) : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == headerType) {
            // The cast relies on onCreateViewHolder having built an OverallProgressHolder for the
            // same view type.
            OverallProgressHolder overallProgressHolder = (OverallProgressHolder) holder;

            overallProgressHolder.overallProgress.setUnitVisible(true);
            overallProgressHolder.overallProgress.setTextMode(TextMode.PERCENT); // show text as percent

            overallProgressHolder.overallProgress.setValueAnimated(overallPercent()); // setting the value automatically animates it

        } else {  // chapter title

            // The header takes position 0, so position 1 shows chapter index 0.
            final String chapterTitle = chapters.get(position - 1);

            ChapterProgressHolder chapterProgressHolder = (ChapterProgressHolder) holder;

            chapterProgressHolder.chapterName.setText(chapterTitle);
            chapterProgressHolder.chapterProgress.setProgress(chapterPercent(chapterTitle));

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // The viewType comes from getItemViewType, so each inflated layout matches the holder that
        // onBindViewHolder casts to.
        if (viewType == headerType) {
            LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.overall_progress, parent, false);

            return new ProgressAdapter.OverallProgressHolder(headerLayout);
        } else {
            LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            return new ProgressAdapter.ChapterProgressHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        return chapters.size() + 1;  // + 1 for header
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerType;
        } else {
            return 1; // chapter
        }
    }


    public static class OverallProgressHolder extends RecyclerView.ViewHolder {

        public CircleProgressView overallProgress;
        public TextView overallText;

        public OverallProgressHolder(LinearLayout view) {
            super(view);

            overallProgress = view.findViewById(R.id.overallProgress);
            overallText = view.findViewById(R.id.textView);

            // The color is applied once per holder at creation; recycled holders keep it, so no
            // recoloring happens at bind time.
            if (AppContext.getContext().getResources().getBoolean(R.bool.set_maroon_color)) {
                final int maroon = AppContext.getContext().getResources().getColor(R.color.darkMaroon);
                overallProgress.setBarColor(maroon);
                overallProgress.setTextColor(maroon);
                overallProgress.setUnitColor(maroon);
                overallProgress.setSpinBarColor(maroon);
                overallText.setTextColor(maroon);
            }
        }
    }


    public static class ChapterProgressHolder extends RecyclerView.ViewHolder {

        public TextView chapterName;
        public ProgressBar chapterProgress;

        public ChapterProgressHolder(LinearLayout view) {
            super(view);

            chapterName = view.findViewById(R.id.chapterName);
            chapterProgress = view.findViewById(R.id.chapterProgress);

            if (AppContext.getContext().getResources().getBoolean(R.bool.set_maroon_color)) {
                // The drawable is loaded without a theme and replaces the bar's default progress
                // drawable.
                chapterProgress.setProgressDrawable(ResourcesCompat.getDrawable(AppContext.getContext().getResources(), R.drawable.red_progress, null));
            }
        }
    }

}
