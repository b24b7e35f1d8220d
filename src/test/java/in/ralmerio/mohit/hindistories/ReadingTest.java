/*
 * Drives the reader's main paths through MainActivity under Robolectric and checks what appears on
 * screen and what the app stores. The paths are opening chapters and stories, remembering the
 * last-read story, opening a story from a notification, bookmarks, sharing, the progress report
 * and the About screen. Each test builds its starting data with Host.loadChapter, starts the
 * activity with Host.launch, acts through Host.tap, Host.drawer or the toolbar menu, then inspects
 * the current screen and page fragments. Story progress is read back through
 * Repositories.getProgressTracker() and the last-read id through AppPreferences.
 */
package in.ralmerio.mohit.hindistories;

import static in.ralmerio.mohit.hindistories.Host.drawer;
import static in.ralmerio.mohit.hindistories.Host.launch;
import static in.ralmerio.mohit.hindistories.Host.loadChapter;
import static in.ralmerio.mohit.hindistories.Host.page;
import static in.ralmerio.mohit.hindistories.Host.screen;
import static in.ralmerio.mohit.hindistories.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import at.grabner.circleprogress.CircleProgressView;
import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import app.data.AppPreferences;
import app.data.ProgressTracker;
import app.data.Repositories;
import app.model.Story;
import app.ui.AboutFragment;
import app.ui.BookmarksListFragment;
import app.ui.ChapterViewPagerFragment;
import app.ui.StoryFragment;
import app.ui.StoryListFragment;
import app.ui.StoryViewPagerFragment;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Built over the same application context the app runs in, so it reads and writes the same
     * stored values the activity uses.
     */
    private final AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Reads the list's adapter rather than its child views, so rows that are not laid out are
     * counted too; it casts each item to String and fails on any other item type.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Opens a story from the chapters tab, as the reader does. */
    private static StoryFragment openStory(MainActivity activity, int chapter, int story) {
        // Taps the chapter cell at that grid position, then the story row at that list position on
        // the page the pager now shows; the page after that is expected to be the opened story.
        tap((GridView) activity.findViewById(R.id.chapterGrid), chapter);
        tap((ListView) page(activity).requireView().findViewById(R.id.storyList), story);
        return (StoryFragment) page(activity);
    }

    private static String firstParagraph(StoryFragment story) {
        RecyclerView text = story.requireView().findViewById(R.id.story_text_recycler_view);
        // Needs the first paragraph row to be bound and attached; if position 0 has no view
        // holder, this throws a NullPointerException.
        return ((TextView) text.findViewHolderForAdapterPosition(0).itemView).getText().toString();
    }

    /**
     * Host.idle() runs after the menu action, before the caller checks anything.
     */
    private static void menu(MainActivity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
    }

    /**
     * Launches before the chapter is loaded, so the list starts empty with its empty view shown,
     * and then fills in once the load is reported.
     */
    @Test
    public void aChapterWithNoStoriesYetIsLoadedAndThenListed() throws Exception {
        MainActivity activity = launch().get();
        tap((GridView) activity.findViewById(R.id.chapterGrid), 1);

        assertTrue(screen(activity) instanceof ChapterViewPagerFragment);
        assertEquals("Akbar Birbal", title(activity));
        StoryListFragment list = (StoryListFragment) page(activity);
        ListView stories = list.requireView().findViewById(R.id.storyList);
        assertEquals(0, stories.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.emptyViewStoryList).getVisibility());

        // Chapter 1 lists these three titles in this order once loaded.
        loadChapter(1);
        assertEquals(List.of("Counting the Crows", "The Shortest Line", "Birbal's Khichdi"), rows(stories));
        // a load reported after the reader has moved on to a story shows nothing and does not crash
        tap(stories, 0);
        // The stale call goes to the list fragment that was shown before the tap.
        list.onChapterLoaded(1);
        Host.idle();
        assertTrue(screen(activity) instanceof StoryViewPagerFragment);
    }

    /**
     * Opening chapter 0, row 1 shows the story with id p2, counts it as read and stores it as last
     * read, while p1 stays unread.
     */
    @Test
    public void aStoryShowsItsParagraphsIsMarkedReadAndBecomesTheLastRead() throws Exception {
        loadChapter(0);
        MainActivity activity = launch().get();
        StoryFragment story = openStory(activity, 0, 1);

        assertTrue(screen(activity) instanceof StoryViewPagerFragment);
        assertEquals("The Monkey and the Crocodile", title(activity));
        assertEquals("A monkey lived in a tree by the river and shared its fruit with a crocodile.", firstParagraph(story));
        // a recycled row keeps its own text when the word spans of its earlier paragraph come late
        RecyclerView text = story.requireView().findViewById(R.id.story_text_recycler_view);
        RecyclerView.ViewHolder row = text.findViewHolderForAdapterPosition(0);
        String first = firstParagraph(story);
        // Binds the same holder to paragraph 1, then back to paragraph 0 after the pause, so any
        // work started for paragraph 1 may still finish after the row shows paragraph 0 again.
        text.getAdapter().bindViewHolder(row, 1);
        Thread.sleep(300);
        text.getAdapter().bindViewHolder(row, 0);
        List<String> shown = new ArrayList<>();
        ((TextView) row.itemView).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        // Waits until at least one change arrives; the next assertion then requires exactly one
        // change, and it must carry paragraph 0's text.
        Host.await(() -> !shown.isEmpty());
        assertEquals(List.of(first), shown);
        // getRead() is 1 for a story that has been opened and 0 for one that has not.
        assertEquals(1, Repositories.getProgressTracker().getStory("p2").getRead());
        assertEquals("p2", preferences.getLastReadStoryId());
        assertEquals(0, Repositories.getProgressTracker().getStory("p1").getRead());

        ((ViewPager) screen(activity).requireView().findViewById(R.id.view_pager)).setCurrentItem(2);
        Host.idle();
        // the HTML story is shown converted
        assertEquals("A jackal fell into a tub of blue dye.", firstParagraph((StoryFragment) page(activity)));
    }

    /**
     * With p2 stored as last read, launch goes straight to its story pager, and the back stack
     * holds two entries above the main screen. With rememberLastPage off, the next launch stays on
     * the chapter list.
     */
    @Test
    public void theNextLaunchReopensTheLastReadStoryOnlyWhenRemembered() throws Exception {
        loadChapter(0);
        preferences.setLastReadStoryId("p2");
        MainActivity activity = launch().get();
        assertTrue(screen(activity) instanceof StoryViewPagerFragment);
        assertEquals("The Monkey and the Crocodile", title(activity));
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        preferences.setRememberLastPage(false);
        MainApplication.initialized = true;
        activity = launch().get();
        assertEquals("List of Chapters", title(activity));
    }

    /**
     * Recreating the activity keeps the open story and its two back-stack entries. A fresh launch
     * starts on the main screen, where back finishes the activity.
     */
    @Test
    public void aRecreatedActivityKeepsTheOpenStoryAndBackOnTheMainScreenLeaves() throws Exception {
        loadChapter(0);
        ActivityController<MainActivity> controller = launch();
        openStory(controller.get(), 0, 1);
        MainActivity activity = controller.recreate().get();
        Host.idle();
        assertTrue(screen(activity) instanceof StoryViewPagerFragment);
        assertEquals("The Monkey and the Crocodile", title(activity));
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity = launch().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoryFromANotificationLeavesTheLastReadStoryAlone() throws Exception {
        loadChapter(0);
        preferences.setLastReadStoryId("p1");
        // The storyId extra opens that one story on its own, as a StoryFragment rather than the
        // pager.
        MainActivity activity = launch(new Intent().putExtra("storyId", "p3")).get();

        assertTrue(screen(activity) instanceof StoryFragment);
        assertEquals("Story of the day", title(activity));
        assertEquals(1, Repositories.getProgressTracker().getStory("p3").getRead());
        // The notification story counts as read, but the stored last-read id stays p1.
        assertEquals("p1", preferences.getLastReadStoryId());
    }

    /**
     * Row 0 of chapter 0 is p1 and pager position 2 is p3. Once both are bookmarked, the list
     * shows the later bookmark first. Tapping row 1 reopens p1, and toggling again removes only
     * that bookmark.
     */
    @Test
    public void bookmarksToggleAndListNewestFirst() throws Exception {
        loadChapter(0);
        MainActivity activity = launch().get();
        drawer(activity, R.id.navBookmarks);
        assertTrue(screen(activity) instanceof BookmarksListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewBookmarks).getVisibility());

        drawer(activity, R.id.navChapters);
        openStory(activity, 0, 0);
        menu(activity, R.id.action_bookmark);
        assertEquals("Story bookmarked", ShadowToast.getTextOfLatestToast());
        // The toolbar icon switches to the checked drawable once the story is bookmarked.
        assertEquals(R.drawable.ic_bookmark_checked, shadowOf(((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_bookmark).getIcon()).getCreatedFromResId());
        ((ViewPager) screen(activity).requireView().findViewById(R.id.view_pager)).setCurrentItem(2);
        Host.idle();
        menu(activity, R.id.action_bookmark);

        drawer(activity, R.id.navBookmarks);
        ListView bookmarks = activity.findViewById(R.id.bookmarkList);
        assertEquals(List.of("The Blue Jackal", "The Lion and the Mouse"), rows(bookmarks));
        tap(bookmarks, 1);
        menu(activity, R.id.action_bookmark);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        // A cleared bookmark reads as 0 and a set one as a positive value.
        assertEquals(0, Repositories.getProgressTracker().getStory("p1").getBookmark());
        assertTrue(Repositories.getProgressTracker().getStory("p3").getBookmark() > 0);
    }

    @Test
    public void shareSendsTheStoryWithItsAuthorAndTheAppLink() throws Exception {
        loadChapter(0);
        MainActivity activity = launch().get();
        openStory(activity, 0, 0);
        assertEquals("Share", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).getTitle());
        menu(activity, R.id.action_share);

        // The share action starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with title, " - ", author, a blank line and the paragraphs, and ends
        // with the line carrying the app's store link.
        assertTrue(text, text.startsWith("The Lion and the Mouse - Vishnu Sharma\n\n A lion caught a little mouse."));
        assertTrue(text, text.endsWith("Read more stories in the app: "
                + "https://play.google.com/store/apps/details?id=in.ralmerio.marathi.aarti.katha.shloka.mantra"));
    }

    /**
     * Marks p1 and p2 of chapter 0 and a1 of chapter 1 as read before launch, so the report is
     * built from those counts.
     */
    @Test
    public void progressReportShowsTheTruncatedPercentOverallAndPerChapter() throws Exception {
        loadChapter(0);
        loadChapter(1);
        ProgressTracker tracker = Repositories.getProgressTracker();
        for (String id : new String[]{"p1", "p2", "a1"}) {
            Story story = tracker.getStory(id);
            story.setRead(1);
            tracker.updateStory(story);
        }
        MainActivity activity = launch().get();
        drawer(activity, R.id.navProgressReport);

        assertEquals("Progress Report", title(activity));
        RecyclerView report = activity.findViewById(R.id.progressRecyclerView);
        // Row 0 of the report is the overall card; its circle holds a float, so it is rounded
        // before comparing.
        assertEquals(33, Math.round(((CircleProgressView) report.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.overallProgress)).getValue()));
        // Per-chapter values are expected truncated: a chapter two-thirds read shows 66, not 67.
        int[] percents = {66, 33, 0};
        for (int i = 0; i < percents.length; i++) {
            // Builds and binds chapter rows by hand with view type 1 at positions 1 to 3, so the
            // check does not depend on those rows being laid out on screen.
            RecyclerView.ViewHolder row = report.getAdapter().createViewHolder(report, 1);
            report.getAdapter().bindViewHolder(row, i + 1);
            assertEquals(percents[i], ((ProgressBar) row.itemView.findViewById(R.id.chapterProgress)).getProgress());
        }
    }

    @Test
    public void aboutOpensFromTheDrawer() {
        MainActivity activity = launch().get();
        drawer(activity, R.id.navAboutUs);
        assertTrue(screen(activity) instanceof AboutFragment);
        assertEquals("About", title(activity));
        // Choosing an item also closes the drawer.
        assertFalse(activity.isDrawerOpen());
    }
}
