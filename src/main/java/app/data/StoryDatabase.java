/*
 * Opens stories.db at version 1 and creates the stories table the first time it is opened. read
 * turns a cursor row selected with COLUMNS into a Story.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Story;

/**
 * The stories loaded so far, with their bookmark and read marks.
 */
class StoryDatabase extends SQLiteOpenHelper {

    /**
     * The order here must match the indices used in read, from id at 0 to read at 6; position is
     * not selected.
     */
    static final String COLUMNS = "id, chapter, title, author, text, bookmark, read";

    StoryDatabase(Context context) {
        super(context, "stories.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stories (id TEXT PRIMARY KEY, chapter TEXT NOT NULL, position INTEGER NOT NULL, "
                + "title TEXT, author TEXT, text TEXT, bookmark INTEGER NOT NULL DEFAULT 0, read INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The cursor must already sit on a row.
     */
    static Story read(Cursor c) {
        return new Story(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6));
    }
}
