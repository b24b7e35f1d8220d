/*
 * Lists the story titles of one chapter, chosen by the "chapter" argument, and opens a story pager
 * at the tapped position. `onAttach` caches the arguments and activity and loads titles and ids
 * from `ChapterRepository`. `onResume` binds the list, and if no titles exist yet it registers as
 * a `ChapterListener` and queues `StoryLoadingService` work for the chapter. A matching
 * `onChapterLoaded` reloads both lists on the main thread and shows them; the listener is removed
 * in `onPause`.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.adapters.ThemedTextAdapter;
import app.data.ChapterRepository;
import app.listeners.ChapterListener;
import app.util.AnalyticsHelper;

public class StoryListFragment extends Fragment implements ChapterListener {

    /**
     * Titles and ids are parallel lists, so a list position indexes both; both are passed to the
     * pager.
     */
    private ArrayList<String> storyTitles;
    private ArrayList<String> storyIds;
    private ThemedTextAdapter adapter;
    private ListView listView;
    private View emptyView;
    private WeakReference<MainActivity> activityRef;

    /**
     * Cached in `onAttach`; each method that reads "chapter" assumes it is non-null.
     */
    private Bundle arguments;

    private void loadChapter() {
        // "chapter" is an index into the chapter list, and the chapter title is the key for its
        // ids and titles.
        String chapterTitle = ChapterRepository.getChapters().get(arguments.getInt("chapter"));
        storyIds = ChapterRepository.getStoryIds(chapterTitle);
        storyTitles = ChapterRepository.getStoryTitles(chapterTitle);
    }

    private void showList() {
        if (getContext() != null && listView != null) {
            // When this is posted after a background load, the fragment may already be detached
            // or its view destroyed, and then nothing is shown.
            adapter = new ThemedTextAdapter(getContext(), R.layout.list_item, R.id.list_item_content_textView, storyTitles);
            listView.setAdapter(adapter);
        }
    }

    private void openStory(AdapterView<?> parent, View view, int position, long viewId) {

        Bundle bundle = new Bundle();
        // The pager receives both lists plus the chapter and tapped position, so it can open at
        // that story.
        bundle.putStringArrayList("stories", storyTitles);
        bundle.putStringArrayList("storyIds", storyIds);
        bundle.putInt("chapter", arguments.getInt("chapter"));
        bundle.putInt("position", position);

        // Does nothing if the activity has been garbage-collected.
        if (activityRef.get() != null)
            activityRef.get().showFragment(StoryViewPagerFragment.newInstance(bundle));
    }

    public static StoryListFragment newInstance(Bundle args) {
        StoryListFragment fragment = new StoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns on the options menu so `onCreateOptionsMenu` runs and logs the screen.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_story_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unless this list is the entry screen, the drawer is locked closed and its indicator
        // hidden.
        if (!arguments.getBoolean("isEntryPoint", false)) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                activity.getDrawerToggle().setDrawerIndicatorEnabled(false);
            }
        }

        emptyView = view.findViewById(R.id.emptyViewStoryList);
        listView = view.findViewById(R.id.storyList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume from the current titles, which may have been reloaded while
        // paused.
        adapter = new ThemedTextAdapter(requireContext(), R.layout.list_item, R.id.list_item_content_textView, storyTitles);

        listView.setAdapter(adapter);
        // The empty view is shown while the list has no items, such as during a background load.
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener((parent, view, position, viewId) -> openStory(parent, view, position, viewId));
        // With no titles, a background load is queued. The listener is added first so a fast
        // completion is not missed.
        if (storyTitles.size() == 0) {
            StoryLoadingService.addListener(this);
            Intent intent = new Intent();
            intent.putExtra("chapter", arguments.getInt("chapter"));
            StoryLoadingService.enqueueWork(getActivity(), intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loads that finish while paused go unseen. `onResume` queues another load if the titles
        // are still empty.
        StoryLoadingService.removeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Logged only when visible, so hidden instances don't record the screen.
        if (isVisible() && getActivity() != null) {
            AnalyticsHelper.logScreen(getActivity(), "Stories List Screen");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        arguments = getArguments();
        activityRef = new WeakReference<>((MainActivity) getActivity());
        // Loads from the repository before any view exists; the lists may be empty until the
        // service fills them.
        loadChapter();
    }

    @Override
    public void onChapterLoaded(int chapterIndex) {
        // Loads for other chapters are ignored.
        if (chapterIndex == arguments.getInt("chapter")) {
            // The lists are reloaded and shown on the main thread, which also reads them.
            new Handler(Looper.getMainLooper()).post(() -> {
                loadChapter();
                showList();
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so a late `showList` from a background load finds null and skips binding.
        listView = null;
        emptyView = null;
        super.onDestroyView();
    }
}
