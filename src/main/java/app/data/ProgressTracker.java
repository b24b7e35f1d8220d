/*
 * Queries and updates the stories table through the shared StoryDatabase: it loads one story by
 * id, writes back its bookmark and read marks, and counts rows for progress. Each count is a
 * SELECT COUNT(*) with its own filter.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.model.Story;

/**
 * Reads stories by id and keeps their bookmark and read marks.
 */
public class ProgressTracker {

    private final StoryDatabase database;

    ProgressTracker(StoryDatabase database) {
        this.database = database;
    }

    /**
     * Null when the id is null or the story is not loaded.
     */
    public Story getStory(String id) {
        if (id == null) {
            return null;
        }
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT " + StoryDatabase.COLUMNS + " FROM stories WHERE id = ?", new String[]{id})) {
            // Only the first row matters because id is the primary key; try-with-resources closes
            // the cursor on every path.
            return c.moveToFirst() ? StoryDatabase.read(c) : null;
        }
    }

    public void updateStory(Story story) {
        ContentValues values = new ContentValues();
        values.put("bookmark", story.getBookmark());
        values.put("read", story.getRead());
        // Writes only the two marks, leaving the other columns as they are; an id with no stored
        // row updates nothing.
        database.getWritableDatabase().update("stories", values, "id = ?", new String[]{story.getId()});
    }

    public int getOverallCompleted() {
        return count("read = 1", new String[0]);
    }

    public int getChapterCompleted(String chapter) {
        return count("read = 1 AND chapter = ?", new String[]{chapter});
    }

    public int getChapterTotal(String chapter) {
        return count("chapter = ?", new String[]{chapter});
    }

    private int count(String where, String[] args) {
        SQLiteDatabase db = database.getReadableDatabase();
        // longForQuery returns the first column of the first row, so 12 stored stories with read =
        // 1 give 12.
        return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM stories WHERE " + where, args);
    }
}
