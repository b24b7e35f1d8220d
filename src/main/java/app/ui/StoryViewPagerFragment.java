/*
 * Reads the parallel title and id lists from its arguments and hands them to TitledPages, which
 * makes one StoryFragment per id, labelled by the title at the same index and opened at the given
 * position.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.util.List;

/**
 * Swipes through a list of stories ("stories" titles, "storyIds"), opened at "position"; the title
 * follows the page.
 */
public class StoryViewPagerFragment extends Fragment {

    public static StoryViewPagerFragment newInstance(Bundle args) {
        StoryViewPagerFragment fragment = new StoryViewPagerFragment();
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
        // ids must be at least as long as titles, because the page count comes from titles while
        // each page reads its id at the same index.
        List<String> ids = requireArguments().getStringArrayList("storyIds");
        TitledPages.show(this, requireArguments().getStringArrayList("stories"), page -> {
            Bundle args = new Bundle();
            args.putString("storyId", ids.get(page));
            return StoryFragment.newInstance(args);
        }, requireArguments().getInt("position"));
    }
}
