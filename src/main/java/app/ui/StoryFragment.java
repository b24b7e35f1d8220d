/*
 * Shows one story's text as paragraphs in a `RecyclerView`, with bookmark and share menu actions,
 * word definitions and a remembered reading position. `onCreate` loads the `Story` named by the
 * "storyId" argument and reads "source" to tell notification and drawer openings apart. Those two
 * flags decide whether the drawer is locked, whether a title and author line is appended, and
 * whether the last-read story and position are saved. Menu callbacks act only while the fragment
 * is visible: `onCreateOptionsMenu` marks the story read, and `onPrepareOptionsMenu` refreshes the
 * bookmark state that `onOptionsItemSelected` toggles. Definition requests come back from the
 * paragraph adapter through `DefinitionListener`.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.adapters.StoryParagraphAdapter;
import app.data.AppPreferences;
import app.data.ProgressTracker;
import app.data.Repositories;
import app.definition.DefinitionCallback;
import app.definition.DefinitionService;
import app.listeners.DefinitionListener;
import app.log.DebugLog;
import app.model.Story;
import app.util.AdsController;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.HtmlImageGetter;
import app.util.IntentLauncher;
import app.util.PremiumStatus;
import app.util.RemoteConfig;

public class StoryFragment extends Fragment implements DefinitionListener {

    /**
     * Loaded in `onCreate`; every later method uses it without a null check.
     */
    private Story story;
    private ProgressTracker repository;
    /**
     * Recomputed in `onPrepareOptionsMenu`. `onOptionsItemSelected` applies the opposite state,
     * then invalidates the menu so the icon and flag are refreshed.
     */
    private boolean bookmarked;
    /**
     * Both source flags come from the "source" argument and are false when it is null or empty.
     */
    private boolean fromNotification;
    private boolean fromDrawer;
    private WeakReference<MainActivity> activityRef;
    /**
     * Taken from the adapter in `onViewCreated`; `createShareIntent` uses it to turn the HTML into
     * plain text before sharing.
     */
    private boolean htmlFormatted;
    /**
     * Holds the bookmark value, translation language, and last-read story id and position.
     */
    private AppPreferences history;
    private RecyclerView textRecyclerView;

    private Intent createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String text = story.getText();
        String storyTitle = story.getTitle();

        // The title is left out when the text already starts with it. For example, title "Fox" and
        // text "Fox\nOnce…" give "" here, so the share text starts " - Author".
        String title = text.startsWith(storyTitle) ? "" : storyTitle;
        // HTML text is turned into plain text through `Html.fromHtml`, with `HtmlImageGetter`
        // handling image tags; otherwise the raw text is shared.
        String shareText;
        if (htmlFormatted)
            shareText = Html.fromHtml(text, new HtmlImageGetter(), null).toString();
        else
            shareText = text;
        // Layout of the shared text: title, " - ", author, a blank line, the story, a blank line,
        // the suffix string and the remote URL.
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + " - "
                + story.getAuthor() + "\n\n " + shareText
                + "\n\n" + getString(R.string.story_share_suffux)
                + " " + RemoteConfig.getOneClickUrl());
        // A null chooser title leaves the system's default heading.
        return Intent.createChooser(sendIntent, null);
    }

    public static StoryFragment newInstance(Bundle args) {
        StoryFragment fragment = new StoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_optimized, container, false);
    }

    private void setBookmarked(boolean value) {
        if (value) {
            // `isBookmarked` treats any value above 0 as bookmarked, so storing 0 in the else
            // branch clears the bookmark.
            story.setBookmark(history.getBookmarkValue());
        } else
            story.setBookmark(0);

        // Persists the change at once so other screens reading the tracker see it.
        repository.updateStory(story);
    }

    private void showBookmarkToast(boolean value) {
        String message;
        if (value)
            message = getString(R.string.poem_bookmarked_msg);
        else
            message = getString(R.string.poem_unmarked_msg);

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDefinitionRequested(String word) {
        // Fetches when allowed. Otherwise the upgrade sheet is shown after its flag is cleared,
        // and if neither check passes the request is dropped silently.
        if (DefinitionService.canFetchDefinition()) {
            showDefinition(word);
        } else if (PremiumStatus.shouldShowUpgradeSheet()) {
            PremiumStatus.setShowUpgradeSheet(false);
            showUpgradeSheet();
        }
    }

    private void showDefinition(String word) {
        // The long toast uses the application context and is cancelled in both callbacks once an
        // answer arrives.
        Toast toast = Toast.makeText(AppContext.getContext(), R.string.fetching_definition, Toast.LENGTH_LONG);
        toast.show();
        // The activity is captured weakly before the asynchronous call, because the callback may
        // outlive the fragment.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(getActivity());

        DefinitionService.fetchDefinition(word, history.getTranslationLanguage(), new DefinitionCallback() {
            @Override
            public void onSuccess(String meaning) {
                toast.cancel();
                DefinitionService.invalidateToken();
                // The sheet is built through the main looper, so the callback may safely run on
                // any thread.
                new Handler(Looper.getMainLooper()).post(() -> showTranslation(activityWeakReference, meaning));
            }

            @Override
            public void onFailure(String message) {
                toast.cancel();
                new Handler(Looper.getMainLooper()).post(() -> showToast(message));
            }
        }, true);
    }

    private void showToast(String message) {
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showTranslation(WeakReference<Activity> activityWeakReference, String translation) {
        // A dialog needs a live window, so nothing is shown once the activity has been collected
        // or is finishing.
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
            BottomSheetDialog bs = new BottomSheetDialog(
                    activityWeakReference.get());
            View dialogView = activityWeakReference.get().getLayoutInflater().inflate(R.layout.translation_bottom_sheet, null);
            ((TextView) dialogView.findViewById(R.id.translation_textview)).setText(translation);

            bs.setContentView(dialogView);
            bs.show();
        }
    }

    private void showUpgradeSheet() {
        MainActivity activity = activityRef.get();
        if (activity != null) {
            BottomSheetDialog bs = new BottomSheetDialog(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.upgrade_reward_bottm_sheet, null);
            Button upgradeButton = dialogView.findViewById(R.id.upgrade_button);
            // Both buttons dismiss the sheet before acting, so it never stays open behind the
            // upgrade flow or the ad.
            upgradeButton.setOnClickListener(v -> upgradeFromSheet(bs, activity, v));

            // The reward option is offered only when a rewarded ad is already loaded; otherwise
            // its whole layout is hidden.
            if (AdsController.getInstance().isRewardedLoaded()) {
                Button rewardButton = dialogView.findViewById(R.id.reward_button);
                rewardButton.setOnClickListener(v -> watchRewardVideo(bs, v));
            } else
                dialogView.findViewById(R.id.reward_layout).setVisibility(View.GONE);

            bs.setContentView(dialogView);
            bs.show();
            AnalyticsHelper.logEvent("Present Upgrade or Reward Sheet");
        }
    }

    private static void watchRewardVideo(BottomSheetDialog bs, View v) {
        bs.dismiss();
        AdsController.getInstance().showRewardedAd();
        AnalyticsHelper.logEvent("Watch a rewarded video");
    }

    private static void upgradeFromSheet(BottomSheetDialog bs, MainActivity activity, View v) {
        bs.dismiss();
        activity.startUpgrade();
        AnalyticsHelper.logEvent("Upgrade from bottom sheet");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = Repositories.getProgressTracker();
        // Fails fast with `NullPointerException` when the fragment was created without arguments.
        Objects.requireNonNull(getArguments());
        // The "storyId" argument selects the story from the tracker.
        story = repository.getStory(getArguments().getString("storyId"));

        activityRef = new WeakReference<>((MainActivity) getActivity());
        history = new AppPreferences(AppContext.getContext());
        String source = getArguments().getString("source");
        // A null or empty source gives false for both flags; for example, "drawer" sets only
        // `fromDrawer`.
        fromNotification = !TextUtils.isEmpty(source) && Objects.equals(source, "notification");
        fromDrawer = !TextUtils.isEmpty(source) && source.equals("drawer");
        // Without this, the options-menu callbacks below would not run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        DebugLog.d("onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // Only a visible instance acts, so hidden fragments sharing the activity's menu neither
        // inflate it nor mark their story read.
        if (isVisible()) {
            // Inflating only into an empty menu keeps the bookmark and share items from appearing
            // twice.
            if ((menu.size() == 0)) {
                inflater.inflate(R.menu.menu_story, menu);
            }
            // Creating the menu while visible counts as reading, so the story is marked read and
            // saved.
            story.setRead(1);
            repository.updateStory(story);
            MainActivity activity = activityRef.get();
            if (activity != null) {
                AnalyticsHelper.logScreen(activity, "Story Screen");
            }
            // Only stories opened from a list become the last-read story, so notification and
            // drawer openings leave the saved position alone.
            if (!fromNotification && !fromDrawer) {
                DebugLog.d("set last read story id to %s", story.getId());
                history.setLastReadStoryId(story.getId());
            }
        }
    }

    @Override
    public void onDestroyView() {
        textRecyclerView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (isVisible()) {
            int id = item.getItemId();
            if (id == R.id.action_bookmark) {
                if (bookmarked) {
                    setBookmarked(false);
                    showBookmarkToast(false);
                    AnalyticsHelper.logEvent("Bookmark Removed");
                } else {
                    setBookmarked(true);
                    showBookmarkToast(true);
                    AnalyticsHelper.logEvent("Bookmark Added");
                }
                // Invalidation makes `onPrepareOptionsMenu` run again, which recomputes
                // `bookmarked` and swaps the icon.
                Objects.requireNonNull(getActivity()).supportInvalidateOptionsMenu();
            } else if (id == R.id.action_share) {
                if (getActivity() != null) {
                    IntentLauncher.launch(createShareIntent(), getActivity());
                    AnalyticsHelper.logEvent("Share");
                }
            }
        }
        // The super result is returned even after handling the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position only when this is the recorded last-read story and it was
        // opened from a list.
        if (story.getId().equals(history.getLastReadStoryId()) && !fromNotification && !fromDrawer) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) textRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // When no row is visible this gives `RecyclerView.NO_POSITION` (-1), which is
                // stored as-is.
                int position = layoutManager.findFirstVisibleItemPosition();
                history.setLastReadPosition(position);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        DebugLog.d("onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        if (isVisible()) {
            MenuItem bookmarkItem = menu.findItem(R.id.action_bookmark);
            // Read from the story each time, so the icon follows changes saved by `setBookmarked`.
            bookmarked = isBookmarked(story);
            if (bookmarked) {
                bookmarkItem.setIcon(R.drawable.ic_bookmark_checked);
            } else {
                bookmarkItem.setIcon(R.drawable.ic_bookmark_unchecked);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textRecyclerView = view.findViewById(R.id.story_text_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getContext());
        layoutManager.setSmoothScrollbarEnabled(true);

        textRecyclerView.setItemAnimator(new DefaultItemAnimator());
        textRecyclerView.setLayoutManager(layoutManager);

        // Unless opened from the drawer, the drawer is locked closed and its menu indicator hidden
        // while the story is shown.
        if (!fromDrawer) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                ActionBarDrawerToggle drawerToggle = activity.getDrawerToggle();
                DrawerLayout drawerLayout = activity.getDrawerLayout();

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        String text = story.getText();
        // Drawer and notification openings show the "story of the day" title and add an
        // attribution line. For example, title "Fox" not at the start gives text + "\n\nFox -
        // Author".
        if (fromDrawer || fromNotification) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.setTitleText(getString(R.string.story_of_the_day));
            }

            String storyTitle = story.getTitle();
            String title = text.startsWith(storyTitle) ? "" : storyTitle;

            text = text
                    .concat("\n\n")
                    + title
                    + " - "
                    + story.getAuthor();
        }

        // The adapter gets this fragment as its `DefinitionListener`, so word requests arrive in
        // `onDefinitionRequested`.
        StoryParagraphAdapter storyParagraphAdapter = new StoryParagraphAdapter(AppContext.getContext(), text, this);
        textRecyclerView.setAdapter(storyParagraphAdapter);
        // Read after the adapter is built, because the adapter decides whether the text is HTML.
        htmlFormatted = storyParagraphAdapter.isHtml();

        // Brings the saved paragraph into view when this is the last-read story; position 4, for
        // example, scrolls to the fifth row.
        if (story.getId().equals(history.getLastReadStoryId()))
            textRecyclerView.scrollToPosition(history.getLastReadPosition());
    }

    private boolean isBookmarked(Story story) {
        // Any stored bookmark value above 0 counts as bookmarked, and 0 means not bookmarked.
        return story.getBookmark() > 0;
    }
}
