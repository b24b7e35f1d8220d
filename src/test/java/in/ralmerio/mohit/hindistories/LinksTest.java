/*
 * Checks where the app sends the user outside itself and what controls it. The checks cover Remote
 * Config defaults and fetched values for the other-apps grid, the grid's browser, custom tab and
 * store links, and the drawer links. They also cover the rating prompt, push links in the launch
 * intent and the analytics log. Each test launches MainActivity through Host and reads the next
 * intent the activity started, so a null result means nothing was started.
 */
package in.ralmerio.mohit.hindistories;

import static in.ralmerio.mohit.hindistories.Host.drawer;
import static in.ralmerio.mohit.hindistories.Host.launch;
import static in.ralmerio.mohit.hindistories.Host.remoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import app.util.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * The session extra that a custom tab intent carries; its presence is how the tests tell a
     * custom tab from a plain browser intent.
     */
    private static final String CUSTOM_TAB = "android.support.customtabs.extra.SESSION";
    /**
     * The app's store page, which the share text must end with.
     */
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=in.ralmerio.marathi.aarti.katha.shloka.mantra";

    private static RecyclerView otherApps(MainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        Host.idle();
        return activity.findViewById(R.id.other_apps_recycler_view);
    }

    private static View card(RecyclerView grid, int position) {
        // Only positions the RecyclerView has laid out have a holder; for any other position this
        // throws a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(MainActivity activity) {
        // Each call takes the next started intent off the shadow's queue, so two calls never
        // return the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void remoteConfigAnswersFromTheDefaultsUntilFetchedValuesAreActivated() {
        MainActivity activity = launch().get();
        // Before any fetch, the defaults answer: a frequency of 3 and three listed apps.
        assertEquals(3, RemoteConfig.getOpenAppFrequency());
        RecyclerView grid = otherApps(activity);
        assertEquals("Aarti Sangrah", ((TextView) card(grid, 0).findViewById(R.id.app_name_text_view)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());

        remoteConfig("open_app_frequency", "0", "other_apps", "[{\"name\": \"Bhajan\", \"url\": \"https://example.com/bhajan\"}]");
        // A published frequency of 0 reads back as 1.
        assertEquals(1, RemoteConfig.getOpenAppFrequency());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The grid has to be measured and laid out again before the single new card has a view
        // holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals("Bhajan", ((TextView) card(grid, 0).findViewById(R.id.app_name_text_view)).getText().toString());
    }

    @Test
    public void otherAppsOpenInTheBrowserACustomTabOrThePlayStoreAndOnlyAdsShowTheAdLabel() {
        MainActivity activity = launch().get();
        RecyclerView grid = otherApps(activity);
        // Only the second app is an ad, so only its card shows the ad label.
        assertEquals(View.INVISIBLE, card(grid, 0).findViewById(R.id.tv_ad).getVisibility());
        assertEquals(View.VISIBLE, card(grid, 1).findViewById(R.id.tv_ad).getVisibility());

        card(grid, 0).performClick();
        Intent browser = started(activity);
        assertEquals("https://example.com/aarti", browser.getDataString());
        assertFalse(browser.hasExtra(CUSTOM_TAB));
        card(grid, 1).performClick();
        Intent tab = started(activity);
        assertEquals("https://example.com/shloka", tab.getDataString());
        assertTrue(tab.hasExtra(CUSTOM_TAB));
        card(grid, 2).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.mantra", started(activity).getDataString());

        // With a URL that is only a space, the click starts nothing.
        remoteConfig("other_apps", "[{\"name\": \"Bhajan\", \"url\": \" \"}]");
        card(grid, 0).performClick();
        assertNull(started(activity));
    }

    @Test
    public void drawerLinksShareRateAndContact() {
        MainActivity activity = launch().get();
        drawer(activity, R.id.navShare);
        // Share goes through a chooser, so the shared text sits in the wrapped EXTRA_INTENT.
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Read short stories in this app: " + APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        drawer(activity, R.id.navRate);
        assertEquals("market://details?id=in.ralmerio.marathi.aarti.katha.shloka.mantra", started(activity).getDataString());
        drawer(activity, R.id.navOtherApps);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", started(activity).getDataString());
        drawer(activity, R.id.privacy_policy);
        assertEquals("https://example.com/privacy-policy", started(activity).getDataString());
        drawer(activity, R.id.play_games);
        assertEquals("https://example.com/games", started(activity).getDataString());
        drawer(activity, R.id.contact_us);
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The games item is visible by default; with its Remote Config flag off, a new launch
        // hides it.
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.play_games).isVisible());
        remoteConfig("gamezop_enabled", "false");
        assertFalse(((NavigationView) launch().get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.play_games).isVisible());
    }

    @Test
    public void aRatingIsAskedOnceAfterFiveBackNavigations() {
        MainActivity activity = launch().get();
        // Six round trips: the prompt must show after the fifth back press, when i is 4, and not
        // again on the sixth.
        for (int i = 0; i < 6; i++) {
            Host.tap((GridView) activity.findViewById(R.id.chapterGrid), 0);
            activity.onBackPressed();
            Host.idle();
            assertEquals(i == 4, ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            if (i == 4) {
                // Dismissed so that the sixth pass sees a dialog that is no longer showing.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
        }
    }

    @Test
    public void pushLinksOpenInTheBrowserWhenCctIsTrueElseInACustomTab() {
        // The push URL's leading space is trimmed, and cct matches TRUE regardless of case.
        Intent browser = started(launch(new Intent().putExtra("push_url", " https://example.com/news").putExtra("cct", "TRUE")).get());
        assertEquals("https://example.com/news", browser.getDataString());
        assertFalse(browser.hasExtra(CUSTOM_TAB));
        // Without cct, the link opens in a custom tab.
        ActivityController<MainActivity> tab = launch(new Intent().putExtra("push_url", "https://example.com/news"));
        assertTrue(started(tab.get()).hasExtra(CUSTOM_TAB));
        // a recreated activity does not open the link again
        assertNull(started(tab.recreate().get()));
        // A blank push URL starts nothing, whatever cct says.
        assertNull(started(launch(new Intent().putExtra("push_url", "  ").putExtra("cct", "false")).get()));
    }

    @Test
    public void analyticsEventsScreensAndCollectionReachTheAnalyticsStandIn() {
        // Position 2 is the Tenali Raman chapter, whose name the select_content event must carry.
        Host.tap((GridView) launch().get().findViewById(R.id.chapterGrid), 2);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("collection enabled"));
        // substring(46) cuts off the 46-character store prefix that ends in id=, leaving the
        // package id that the app_bundle event must include.
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("event app_bundle") && m.contains(APP_LINK.substring(46))));
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("event select_content") && m.contains("Chapter Tenali Raman")));
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("event screen_view") && m.contains("Stories List Screen")));
    }
}
