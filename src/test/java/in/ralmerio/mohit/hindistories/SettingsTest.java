/*
 * Checks settings, dark mode, the daily alarms and notifications, the story-of-the-day drawer item
 * and the app-open-ad count, all through the app's own components under Robolectric. Settings are
 * changed by writing the default SharedPreferences directly, then read back through AppPreferences
 * and the AlarmManager shadow. The alarm tests move the default time zone so that the current hour
 * is morning or evening. The @After method puts back the zone saved in a field.
 */
package in.ralmerio.mohit.hindistories;

import static in.ralmerio.mohit.hindistories.Host.drawer;
import static in.ralmerio.mohit.hindistories.Host.launch;
import static in.ralmerio.mohit.hindistories.Host.loadChapter;
import static in.ralmerio.mohit.hindistories.Host.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.TimeZone;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.activities.SettingsActivity;
import in.ralmerio.mohit.hindistories.broadcastReceivers.AlarmBroadcastReceiver;

import app.data.AppPreferences;
import app.data.Repositories;
import app.ui.StoryFragment;
import app.util.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences preferences = new AppPreferences(app);
    /**
     * The default zone at construction, restored after each test, because setHour replaces the
     * process-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A time zone in which it is now that hour. */
    private static void setHour(int hour) {
        // Works out the whole-hour offset from UTC that makes the local hour equal hour, kept in
        // -12..11. For example, at 03 UTC with hour 8: (8 - 3 + 12) mod 24 - 12 = 5, giving
        // "GMT+05:00". At 23 UTC with hour 20: (20 - 23 + 12) mod 24 - 12 = -3, giving
        // "GMT-03:00".
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private int alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private Notification notification(int id) {
        // Notifications are looked up under the tag "tag": id 1 is the story of the day and id 2
        // the chapter video.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("tag", id);
    }

    /**
     * A launch schedules two alarms. Writing the preferences directly is enough for the alarms to
     * drop to zero and for AppPreferences to return the new values, and turning notifications back
     * on schedules both alarms again.
     */
    @Test
    public void settingsAreMirroredAndTheNotificationSwitchSchedulesTheAlarms() {
        MainActivity main = launch().get();
        assertEquals(2, alarms());
        drawer(main, R.id.navSettings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference languages = (ListPreference) settings.findPreference("translation_language");
        assertArrayEquals(new CharSequence[]{"en", "hi", "mr"}, languages.getEntryValues());
        assertArrayEquals(new CharSequence[]{"English", "हिन्दी", "मराठी"}, languages.getEntries());

        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("notification", false)
                .putBoolean("rememberLastPage", false).putString("font_size", "large")
                .putString("translation_language", "hi").commit();
        assertEquals(0, alarms());
        assertFalse(preferences.isNotificationEnabled());
        assertFalse(preferences.isRememberLastPage());
        assertEquals("hi", preferences.getTranslationLanguage());
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("notification", true).commit();
        assertEquals(2, alarms());

        // the lists take the chosen font size
        GridView chapters = launch().get().findViewById(R.id.chapterGrid);
        TextView row = (TextView) chapters.getAdapter().getView(0, null, chapters);
        // The "large" font size gives the chapter rows 24sp text, compared here in pixels with a
        // small tolerance.
        assertEquals(24 * app.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.01);
    }

    /**
     * Checking the drawer switch stores dark mode and recreates the activity. The controller's
     * next get() returns the dark instance, with the light text colour and the switch already
     * checked.
     */
    @Test
    public void theDarkModeSwitchStoresTheChoiceAndRecreatesWithTheDarkTheme() {
        ActivityController<MainActivity> controller = launch();
        MainActivity light = controller.get();
        assertEquals(0xFF212121, ThemeUtils.getThemeColor(light, R.attr.themeTextColor));
        NavigationView nav = light.findViewById(R.id.nav_view);
        ((SwitchCompat) nav.getMenu().findItem(R.id.switch_dark_mode).getActionView()
                .findViewById(R.id.drawer_dark_mode_switch)).setChecked(true);
        Host.idle();

        assertTrue(preferences.isDarkMode());
        MainActivity dark = controller.get();
        assertEquals(0xFFEEEEEE, ThemeUtils.getThemeColor(dark, R.attr.themeTextColor));
        assertTrue(((SwitchCompat) ((NavigationView) dark.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.switch_dark_mode).getActionView().findViewById(R.id.drawer_dark_mode_switch)).isChecked());
    }

    /**
     * At 08:00 local time the receiver posts no story while no chapters are loaded. After chapters
     * 0 to 2 load, notification 1 appears with the stored story's title before " : ", and tapping
     * it opens MainActivity for that story id. No video notification is posted in the morning.
     */
    @Test
    public void theMorningAlarmLoadsAChapterAndPostsARandomStoryOfTheDay() throws Exception {
        setHour(8);
        new AlarmBroadcastReceiver().onReceive(app, new Intent());
        assertEquals(null, notification(1));
        for (int chapter = 0; chapter < 3; chapter++) {
            loadChapter(chapter);
        }

        Notification notification = notification(1);
        String storyId = preferences.getStoryOfTheDayId();
        assertEquals("Story of the day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Repositories.getProgressTracker().getStory(storyId).getTitle(),
                notification.extras.getString(Notification.EXTRA_TEXT).split(" : ")[0]);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(storyId, tap.getStringExtra("storyId"));
        assertEquals(null, notification(2));
    }

    /**
     * At 20:00 local time with the stored index at 2, the receiver wraps to index 0 and posts
     * "Chapter 1 video", so the shown number is the index plus one. A second run moves on to index
     * 1, and no story notification is posted in the evening.
     */
    @Test
    public void theEveningAlarmPostsTheNextChapterVideoWrappingAtTheEnd() {
        setHour(20);
        preferences.setLastChapterVideoIndex(2);
        new AlarmBroadcastReceiver().onReceive(app, new Intent());

        Notification notification = notification(2);
        assertEquals("Chapter 1 video", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Panchatantra", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("https://example.com/videos/chapter-1",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        assertEquals(0, preferences.getLastChapterVideoIndex());
        new AlarmBroadcastReceiver().onReceive(app, new Intent());
        assertEquals(1, preferences.getLastChapterVideoIndex());
        assertEquals(null, notification(1));
    }

    @Test
    public void theStoryOfTheDayItemShowsOnlyWhenItsStoryResolvesAndOpensIt() throws Exception {
        // The item stays hidden while no story-of-the-day id is stored, and also while the stored
        // id's chapter (a2 belongs to the chapter loaded as 1) has not been loaded.
        assertFalse(((NavigationView) launch().get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.storyOfTheDay).isVisible());
        preferences.setStoryOfTheDayId("a2");
        assertFalse(((NavigationView) launch().get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.storyOfTheDay).isVisible());

        loadChapter(1);
        preferences.setLastReadStoryId("a1");
        MainActivity activity = launch().get();
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.storyOfTheDay).isVisible());
        drawer(activity, R.id.storyOfTheDay);
        assertTrue(screen(activity) instanceof StoryFragment);
        assertEquals("Story of the day", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Opening the story of the day leaves the stored last-read id as it was.
        assertEquals("a1", preferences.getLastReadStoryId());
    }

    /**
     * The test run has already started the app once, so the count starts at 1. Each app.onCreate()
     * goes through TestApp, which resets showAdOnLaunch to false before the app counts the open.
     * The third open sets the flag and the fourth clears it.
     */
    @Test
    public void everyThirdLaunchShowsTheAppOpenAd() {
        assertEquals(1, preferences.getOpenCount());
        assertFalse(MainApplication.showAdOnLaunch);
        app.onCreate();
        assertFalse(MainApplication.showAdOnLaunch);
        app.onCreate();
        assertTrue(MainApplication.showAdOnLaunch);
        assertEquals(3, preferences.getOpenCount());
        app.onCreate();
        assertFalse(MainApplication.showAdOnLaunch);
    }
}
