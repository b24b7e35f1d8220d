/*
 * Reads and writes the app's settings and reading state in one private SharedPreferences file,
 * with one key per value and a default returned for any key never written. Every setter commits
 * with apply, so later reads see the new value at once while the disk write happens in the
 * background. The two counters read the stored value, add one and write the result back.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings and reading state, kept in SharedPreferences.
 */
public class AppPreferences {

    /**
     * Every instance opens this same file, so a value written through one instance is read through
     * any other.
     */
    private static final String FILE = "app_preferences";

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean isDarkMode() {
        return prefs.getBoolean("dark_mode", false);
    }

    public void setDarkMode(boolean value) {
        prefs.edit().putBoolean("dark_mode", value).apply();
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean value) {
        prefs.edit().putBoolean("notification", value).apply();
    }

    public boolean isRememberLastPage() {
        return prefs.getBoolean("remember_last_page", true);
    }

    public void setRememberLastPage(boolean value) {
        prefs.edit().putBoolean("remember_last_page", value).apply();
    }

    public String getFontSize() {
        return prefs.getString("font_size", "");
    }

    public void setFontSize(String value) {
        prefs.edit().putString("font_size", value).apply();
    }

    public String getTranslationLanguage() {
        return prefs.getString("translation_language", "en");
    }

    public void setTranslationLanguage(String value) {
        prefs.edit().putString("translation_language", value).apply();
    }

    /**
     * Null until a story id has been saved.
     */
    public String getLastReadStoryId() {
        return prefs.getString("last_read_story_id", null);
    }

    public void setLastReadStoryId(String id) {
        prefs.edit().putString("last_read_story_id", id).apply();
    }

    public int getLastReadPosition() {
        return prefs.getInt("last_read_position", 0);
    }

    public void setLastReadPosition(int position) {
        prefs.edit().putInt("last_read_position", position).apply();
    }

    public String getStoryOfTheDayId() {
        return prefs.getString("story_of_the_day_id", null);
    }

    public void setStoryOfTheDayId(String id) {
        prefs.edit().putString("story_of_the_day_id", id).apply();
    }

    /**
     * Defaults to -1 when no index has been saved yet.
     */
    public int getLastChapterVideoIndex() {
        return prefs.getInt("last_chapter_video_index", -1);
    }

    public void setLastChapterVideoIndex(int index) {
        prefs.edit().putInt("last_chapter_video_index", index).apply();
    }

    /**
     * A counter that grows with each call, so a later bookmark sorts before an earlier one.
     */
    public int getBookmarkValue() {
        // Read, add one, write back: with 4 stored this returns 5 and stores 5, so the very first
        // call returns 1.
        int value = prefs.getInt("bookmark_value", 0) + 1;
        prefs.edit().putInt("bookmark_value", value).apply();
        return value;
    }

    public int getOpenCount() {
        return prefs.getInt("open_count", 0);
    }

    public void incrementOpenCount() {
        // Same read-add-write step as the bookmark counter: a stored count of 2 becomes 3.
        prefs.edit().putInt("open_count", getOpenCount() + 1).apply();
    }

    public void saveLastOpen() {
        // Stores the wall-clock time as milliseconds since the epoch, in a long.
        prefs.edit().putLong("last_open", System.currentTimeMillis()).apply();
    }

    public int getBackNavigationCount() {
        return prefs.getInt("back_navigation_count", 0);
    }

    public void setBackNavigationCount(int count) {
        prefs.edit().putInt("back_navigation_count", count).apply();
    }
}
