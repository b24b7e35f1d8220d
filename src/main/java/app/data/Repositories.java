/*
 * Holds the app's one StoryDatabase and its ProgressTracker, created on first use through
 * getInstance. Stories reach the table through addStories and come back through getStories, which
 * builds its SQL from the chapter and bookmark filters.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.Story;
import app.util.AppContext;

/**
 * One database of the stories loaded so far, shared by the whole app.
 */
public class Repositories {

    private static Repositories instance;

    private final StoryDatabase database;
    private final ProgressTracker progressTracker;

    private Repositories() {
        database = new StoryDatabase(AppContext.getContext());
        progressTracker = new ProgressTracker(database);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each build a database helper.
     */
    public static synchronized Repositories getInstance() {
        if (instance == null) {
            instance = new Repositories();
        }
        return instance;
    }

    public static ProgressTracker getProgressTracker() {
        return getInstance().progressTracker;
    }

    /**
     * A chapter's stories in their bundled order; with bookmarkedOnly, the bookmarked ones of every
     * chapter when chapter is null, newest bookmark first.
     */
    public List<Story> getStories(String chapter, boolean bookmarkedOnly) {
        String sql = "SELECT " + StoryDatabase.COLUMNS + " FROM stories WHERE ";
        String[] args;
        if (chapter == null) {
            // An always-true condition keeps the WHERE clause valid, so the suffix added below can
            // start with AND in both branches.
            sql += "1 = 1";
            args = new String[0];
        } else {
            sql += "chapter = ?";
            args = new String[]{chapter};
        }
        // For chapter "A" with bookmarkedOnly true the query ends "WHERE chapter = ? AND bookmark
        // > 0 ORDER BY bookmark DESC"; without the flag it ends "WHERE chapter = ? ORDER BY
        // position".
        sql += bookmarkedOnly ? " AND bookmark > 0 ORDER BY bookmark DESC" : " ORDER BY position";
        List<Story> stories = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                stories.add(StoryDatabase.read(c));
            }
        }
        return stories;
    }

    /**
     * Adds the stories that are not stored yet; stored ones keep their marks.
     */
    public void addStories(List<Story> stories) {
        SQLiteDatabase db = database.getWritableDatabase();
        // One transaction covers the whole list, so all rows commit together; an exception skips
        // setTransactionSuccessful, and endTransaction then rolls the rows back.
        db.beginTransaction();
        try {
            for (int i = 0; i < stories.size(); i++) {
                Story story = stories.get(i);
                ContentValues values = new ContentValues();
                values.put("id", story.getId());
                values.put("chapter", story.getChapter());
                // The position is the story's index in the given list, and that is the order the
                // position sort in getStories returns.
                values.put("position", i);
                values.put("title", story.getTitle());
                values.put("author", story.getAuthor());
                values.put("text", story.getText());
                db.insertWithOnConflict("stories", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
