/*
 * Shows the bookmarked stories of every chapter in a list that is rebuilt from the database on
 * each resume, so marks changed on another screen show up. A tap passes the whole title and id
 * lists, plus the tapped index, to StoryViewPagerFragment so the reader can swipe through all
 * bookmarks.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.util.ArrayList;

import app.adapters.ThemedTextAdapter;
import app.data.Repositories;
import app.model.Story;
import app.util.AnalyticsHelper;

/**
 * The bookmarked stories of every chapter, newest bookmark first; a tap opens them in a pager.
 */
public class BookmarksListFragment extends Fragment {

    public static BookmarksListFragment newInstance(Bundle args) {
        BookmarksListFragment fragment = new BookmarksListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) requireActivity();
        activity.setTitleText(getString(R.string.action_bookmarks));
        AnalyticsHelper.logScreen(activity, "Bookmarks Screen");

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // A null chapter with bookmarkedOnly true selects the rows with bookmark above 0 across
        // all chapters, largest bookmark value first.
        for (Story story : Repositories.getInstance().getStories(null, true)) {
            titles.add(story.getTitle());
            ids.add(story.getId());
        }
        ListView list = requireView().findViewById(R.id.bookmarkList);
        // The empty view takes the list's place when there are no bookmarks.
        list.setEmptyView(requireView().findViewById(R.id.emptyViewBookmarks));
        list.setAdapter(new ThemedTextAdapter(activity, R.layout.list_item, R.id.list_item_content_textView, titles));
        list.setOnItemClickListener((parent, item, position, id) -> {
            Bundle bundle = new Bundle();
            // titles and ids are filled in the same loop, so index i in both lists is the same
            // story, which the pager relies on.
            bundle.putStringArrayList("stories", titles);
            bundle.putStringArrayList("storyIds", ids);
            bundle.putInt("chapter", -1);
            bundle.putInt("position", position);
            activity.showFragment(StoryViewPagerFragment.newInstance(bundle));
        });
    }
}
