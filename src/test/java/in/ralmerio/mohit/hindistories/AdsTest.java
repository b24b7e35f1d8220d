/*
 * Drives MainActivity through the ad paths, with the ad libraries controlled from the test.
 * Interstitials appear on the third user action once the cooldown timer has ticked. Navigation
 * waits for the ad to close or to fail. Premium users skip ads, and the banner slot falls back
 * across ad networks. The interstitial tests shorten the cooldown through Remote Config and count
 * actions by tapping and going back. They then advance the main looper past the loading dialog
 * before checking the DebugLog messages and the fragment shown in the container.
 */
package in.ralmerio.mohit.hindistories;

import static in.ralmerio.mohit.hindistories.Host.launch;
import static in.ralmerio.mohit.hindistories.Host.remoteConfig;
import static in.ralmerio.mohit.hindistories.Host.screen;
import static in.ralmerio.mohit.hindistories.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import app.ui.ChapterViewPagerFragment;
import app.ui.MainViewPagerFragment;
import app.util.AdsController;
import app.util.PremiumStatus;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Lets the cooldown timer tick at once, and every 50 ms after; the action count starts at 0. */
    private static void cooldownTicks() throws InterruptedException {
        remoteConfig("interstitial_refresh_millis", "50");
        AdsController.getInstance().resetTimer();
        // A real 200 ms sleep covers several 50 ms periods; idling the paused main looper would
        // not advance wall-clock time.
        Thread.sleep(200);
    }

    private static void waitOutTheLoadingDialog() {
        // idleFor moves the paused main looper's clock forward by 1.5 seconds, enough for the
        // loading dialog's countdown, and the extra idle runs whatever that countdown posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Host.idle();
    }

    private static boolean logged(String message) {
        // Only whole messages under the DebugLog tag match; a message that merely contains the
        // text does not count.
        return ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void anInterstitialShowsAtTheThirdActionAfterATickAndTheNavigationFollowsItsClose() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        GridView chapters = activity.findViewById(R.id.chapterGrid);
        cooldownTicks();

        // Actions one and two: opening the first chapter and going back, neither of which shows an
        // ad.
        tap(chapters, 0);
        assertTrue(screen(activity) instanceof ChapterViewPagerFragment);
        activity.onBackPressed();
        Host.idle();
        assertTrue(screen(activity) instanceof MainViewPagerFragment);
        tap(activity.findViewById(R.id.chapterGrid), 0);
        // the third action: the loading dialog, then the ad; the screen changes when it closes
        assertTrue(screen(activity) instanceof MainViewPagerFragment);
        // Once the dialog's time has passed, the ad is shown and closed within the idle, so the
        // chapter screen is already open.
        waitOutTheLoadingDialog();
        assertTrue(logged("admob interstitial ad showed"));
        assertTrue(screen(activity) instanceof ChapterViewPagerFragment);

        // Back, tap and back are the next three actions, and the last back press is waited out the
        // same way as the ad above.
        activity.onBackPressed();
        Host.idle();
        tap(activity.findViewById(R.id.chapterGrid), 1);
        activity.onBackPressed();
        waitOutTheLoadingDialog();
        // back after an ad pops when the activity resumes
        assertTrue(screen(activity) instanceof ChapterViewPagerFragment);
        controller.pause().resume();
        Host.idle();
        assertTrue(screen(activity) instanceof MainViewPagerFragment);
    }

    @Test
    public void theNavigationFollowsAnInterstitialThatFailsToShow() throws Exception {
        MainActivity activity = launch().get();
        cooldownTicks();
        tap(activity.findViewById(R.id.chapterGrid), 0);
        activity.onBackPressed();
        Host.idle();
        tap(activity.findViewById(R.id.chapterGrid), 0);
        // the host is gone when the countdown ends, so AdMob can not show the ad
        AdsController.getInstance().setHost(null);
        waitOutTheLoadingDialog();
        assertTrue(logged("admob interstitial ad failed to show"));
        // Even a failed show lets the pending navigation go ahead.
        assertTrue(screen(activity) instanceof ChapterViewPagerFragment);
    }

    @Test
    public void premiumUsersNavigateWithNoInterstitialAndGetNoBanner() throws Exception {
        // Set before launch so the activity starts as premium.
        PremiumStatus.setPremiumUser(true);
        MainActivity activity = launch().get();
        cooldownTicks();
        // Four round trips, more than the three actions that would otherwise bring an ad; each tap
        // opens the chapter at once, with no loading dialog to wait out.
        for (int i = 0; i < 4; i++) {
            tap(activity.findViewById(R.id.chapterGrid), 0);
            assertTrue(screen(activity) instanceof ChapterViewPagerFragment);
            activity.onSupportNavigateUp();
            Host.idle();
        }
        // The banner container is hidden for premium users.
        assertEquals(View.GONE, activity.findViewById(R.id.adFragment).getVisibility());
    }

    @Test
    public void theBannerFallsBackFromAdMobToAppLovinToAppodealToTheImageBanner() {
        // With every network filling, the AdMob AdView is the slot's first child.
        LinearLayout slot = launch().get().findViewById(R.id.adView);
        assertTrue(slot.getChildAt(0) instanceof AdView);

        // The noFill flags are static and nothing in this test clears them between launches, so
        // each step below adds one more empty network.
        MobileAds.noFill = true;
        slot = launch().get().findViewById(R.id.adView);
        assertTrue(slot.getChildAt(0) instanceof MaxAdView);

        AppLovinSdk.noFill = true;
        MainActivity activity = launch().get();
        // With AdMob and AppLovin both empty, the slot collapses to zero height and the Appodeal
        // banner view shows, while the image banner stays hidden.
        assertEquals(0, activity.findViewById(R.id.adView).getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appodealBannerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.quiz_banner).getVisibility());

        Appodeal.noFill = true;
        activity = launch().get();
        View banner = activity.findViewById(R.id.quiz_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The image banner opens its quiz link in a new activity.
        banner.performClick();
        assertEquals("https://example.com/quiz", shadowOf(activity).getNextStartedActivity().getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the image banner is hidden, even though all three networks are
        // still empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().get().findViewById(R.id.quiz_banner).getVisibility());

        // With this flag off, the whole banner area is gone.
        remoteConfig("smart_banner_enabled", "false");
        assertEquals(View.GONE, launch().get().findViewById(R.id.adFragment).getVisibility());
    }
}
