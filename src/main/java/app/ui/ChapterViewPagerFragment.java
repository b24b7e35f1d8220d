/*
 * Builds a titled pager over the chapter names that ChaptersListFragment passes in, with one
 * StoryListFragment per chapter, starting at the tapped chapter.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

/**
 * One page of stories per chapter, opened at the chosen chapter; the title follows the page.
 */
public class ChapterViewPagerFragment extends Fragment {

    public static ChapterViewPagerFragment newInstance(Bundle args) {
        ChapterViewPagerFragment fragment = new ChapterViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs in onViewCreated because TitledPages.show reads the host's view through
        // requireView, which would throw before the view exists.
        TitledPages.show(this, requireArguments().getStringArrayList(ChaptersListFragment.CHAPTERS_KEY), page -> {
            Bundle args = new Bundle();
            // Each page gets its chapter as an index into the same list, so page 2 receives
            // chapter 2.
            args.putInt("chapter", page);
            return StoryListFragment.newInstance(args);
        }, requireArguments().getInt(ChaptersListFragment.POSITION_KEY));
    }
}
