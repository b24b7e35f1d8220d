/*
 * Fills a grid with the chapter titles from ChapterRepository, using the number of columns passed
 * to newInstance. A tap passes the full title list and the tapped index to
 * ChapterViewPagerFragment under the public keys below, which that fragment reads back, and then
 * logs the choice.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.util.ArrayList;

import app.adapters.ThemedTextAdapter;
import app.data.ChapterRepository;
import app.util.AnalyticsHelper;

/**
 * Lists the chapter titles; a tap opens the chapters' pager at that chapter.
 */
public class ChaptersListFragment extends Fragment {

    /**
     * These are shared bundle keys: ChapterViewPagerFragment reads them to build its pages and to
     * choose its start page.
     */
    public static final String CHAPTERS_KEY = "chapters";
    public static final String POSITION_KEY = "position";
    private static final String COLUMN_COUNT_KEY = "columnCount";

    public static ChaptersListFragment newInstance(int columnCount) {
        ChaptersListFragment fragment = new ChaptersListFragment();
        Bundle args = new Bundle();
        args.putInt(COLUMN_COUNT_KEY, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chapters_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> chapters = ChapterRepository.getChapters();
        GridView grid = view.findViewById(R.id.chapterGrid);
        // One column when the argument is missing.
        grid.setNumColumns(requireArguments().getInt(COLUMN_COUNT_KEY, 1));
        grid.setAdapter(new ThemedTextAdapter(requireContext(), R.layout.list_item, R.id.list_item_content_textView, chapters));
        grid.setOnItemClickListener((parent, item, position, id) -> {
            Bundle bundle = new Bundle();
            // The same list backs both the grid and the pager, so the index tapped here is the
            // page opened there.
            bundle.putStringArrayList(CHAPTERS_KEY, chapters);
            bundle.putInt(POSITION_KEY, position);
            ((MainActivity) requireActivity()).showFragment(ChapterViewPagerFragment.newInstance(bundle));
            // The event name is "Chapter " followed by the tapped title.
            AnalyticsHelper.logSelectContent("Chapter " + chapters.get(position));
        });
    }
}
