/*
 * Covers the paid features: buying and restoring the premium product through BillingClient, and
 * looking up word meanings in a story through a local TranslationServer. Premium users can look
 * words up freely. Other users get a sheet that offers a rewarded video or an upgrade. Before each
 * test the server is started and the address that start returns is published; after each test the
 * server is stopped. readFirstStory sets the lookup language, loads chapter 0 and opens its first
 * story. The lookup tests then wait for the bottom sheet or the latest toast once the answer has
 * come back.
 */
package in.ralmerio.mohit.hindistories;

import static in.ralmerio.mohit.hindistories.Host.await;
import static in.ralmerio.mohit.hindistories.Host.drawer;
import static in.ralmerio.mohit.hindistories.Host.launch;
import static in.ralmerio.mohit.hindistories.Host.loadChapter;
import static in.ralmerio.mohit.hindistories.Host.page;
import static in.ralmerio.mohit.hindistories.Host.remoteConfig;
import static in.ralmerio.mohit.hindistories.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.appodeal.ads.Appodeal;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import translation.TranslationServer;

import app.data.AppPreferences;
import app.ui.InAppBillingFragment;
import app.ui.StoryFragment;
import app.util.PremiumStatus;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The server knows only lion, keyed by language and word, so every other word is unknown to
     * it.
     */
    private final TranslationServer server = new TranslationServer(Map.of("hi:lion", "शेर", "en:lion", "a large wild cat"));

    @Before
    public void startServer() throws Exception {
        remoteConfig("definition_service_url", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity readFirstStory() throws Exception {
        // Hindi is chosen, so lookups ask the server for the hi: entry.
        new AppPreferences(RuntimeEnvironment.getApplication()).setTranslationLanguage("hi");
        // The chapter is loaded before launch, so its stories are already stored when the chapter
        // opens.
        loadChapter(0);
        MainActivity activity = launch().get();
        tap((GridView) activity.findViewById(R.id.chapterGrid), 0);
        // Opens the first story in the story list on the chapter pager's current page.
        tap((ListView) page(activity).requireView().findViewById(R.id.storyList), 0);
        return activity;
    }

    private static StoryFragment story(MainActivity activity) {
        return (StoryFragment) page(activity);
    }

    private static boolean premiumItemVisible(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navPremium).isVisible();
    }

    /** The text of the bottom sheet that a lookup shows, once it is there. */
    private static String translation() throws InterruptedException {
        // If no such dialog appears within the await limit, the read on the next line throws.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.translation_textview) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.translation_textview)).getText().toString();
    }

    private static String toastAfterLookup() throws InterruptedException {
        // Returns once the latest toast is no longer the lookup-in-progress text; if it already
        // differs, the method returns at once.
        await(() -> !"Looking up the meaning…".equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePremiumScreenBuysThroughTheStoreWhichAnswersUnpaidUntilTheProductIsOwned() {
        MainActivity activity = launch().get();
        drawer(activity, R.id.navPremium);
        assertTrue(Host.screen(activity) instanceof InAppBillingFragment);
        View buy = activity.findViewById(R.id.buy_button);
        // Without an owned product the store answers unpaid, so the purchase ends with a toast and
        // the ads stay.
        buy.performClick();
        Host.idle();
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(PremiumStatus.isPremiumUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // Once ownership is granted, the next purchase succeeds, which hides the banner and the
        // premium drawer item.
        BillingClient.grantOwnership("premium");
        buy.performClick();
        Host.idle();
        assertTrue(PremiumStatus.isPremiumUser());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(premiumItemVisible(activity));
    }

    @Test
    public void anOwnedPurchaseIsRestoredAtStartAndHidesTheAds() {
        // Ownership granted before launch is found as the app starts.
        BillingClient.grantOwnership("premium");
        MainActivity activity = launch().get();
        assertTrue(PremiumStatus.isPremiumUser());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(premiumItemVisible(activity));
    }

    @Test
    public void aTappedWordIsLookedUpInTheChosenLanguageAndShownInTheSheet() throws Exception {
        PremiumStatus.setPremiumUser(true);
        MainActivity activity = readFirstStory();
        RecyclerView paragraphs = story(activity).requireView().findViewById(R.id.story_text_recycler_view);
        TextView first = (TextView) paragraphs.findViewHolderForAdapterPosition(0).itemView;
        // The test waits until the first paragraph's text carries at least one clickable span.
        await(() -> first.getText() instanceof Spanned
                && ((Spanned) first.getText()).getSpans(0, first.length(), ClickableSpan.class).length > 0);
        Spanned text = (Spanned) first.getText();
        // "A lion caught a little mouse."
        ClickableSpan lion = text.getSpans(3, 4, ClickableSpan.class)[0];
        assertEquals("lion", text.subSequence(text.getSpanStart(lion), text.getSpanEnd(lion)).toString());
        lion.onClick(first);
        assertEquals("शेर", translation());
    }

    @Test
    public void anUnknownWordOrTheServiceDownIsToldInAToast() throws Exception {
        PremiumStatus.setPremiumUser(true);
        MainActivity activity = readFirstStory();
        // tiger is not on the server, so the lookup gives the no-meaning toast.
        story(activity).onDefinitionRequested("tiger");
        assertEquals("No meaning found for this word", toastAfterLookup());
        // With the server stopped, the lookup fails to connect instead.
        server.stop();
        story(activity).onDefinitionRequested("lion");
        assertEquals("Could not reach the translation service", toastAfterLookup());
        // Restarted before the test ends; stopServer then stops it again.
        server.start(0);
    }

    @Test
    public void withoutPremiumTheSheetShowsOnceAndAFinishedRewardedVideoAllowsOneLookup() throws Exception {
        MainActivity activity = readFirstStory();
        // Without premium, the first lookup opens the sheet with the reward offer visible.
        story(activity).onDefinitionRequested("lion");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.reward_layout).getVisibility());
        // A second lookup opens no new dialog.
        story(activity).onDefinitionRequested("lion");
        Host.idle();
        assertSame(sheet, ShadowDialog.getLatestDialog());

        // A finished rewarded video thanks the user and allows one lookup.
        sheet.findViewById(R.id.reward_button).performClick();
        Host.idle();
        assertEquals("Thanks for watching! Tap a word to see its meaning.", ShadowToast.getTextOfLatestToast());
        // The capitalized Lion still gets the meaning of lion.
        story(activity).onDefinitionRequested("Lion");
        assertEquals("शेर", translation());
        Dialog translation = ShadowDialog.getLatestDialog();
        // The reward is used up, so this lookup opens no new dialog, and no premium override is
        // left behind.
        story(activity).onDefinitionRequested("lion");
        Host.idle();
        assertSame(translation, ShadowDialog.getLatestDialog());
        assertFalse(PremiumStatus.isPremiumOverride());
    }

    @Test
    public void theSheetOffersNoRewardWithoutAReadyVideoAndItsUpgradeStartsThePurchase() throws Exception {
        // With Appodeal empty no rewarded video is ready, so the sheet hides its reward offer.
        Appodeal.noFill = true;
        MainActivity activity = readFirstStory();
        story(activity).onDefinitionRequested("lion");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.reward_layout).getVisibility());
        // Upgrade closes the sheet and starts the purchase, which the store answers unpaid.
        sheet.findViewById(R.id.upgrade_button).performClick();
        Host.idle();
        assertFalse(sheet.isShowing());
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
    }
}
