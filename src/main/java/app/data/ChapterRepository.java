/*
 * Gives chapter titles from a string-array resource and, for a chapter, the ids or titles of its
 * stored stories. Each of those two lists comes from its own query, in the database's stored
 * position order.
 */
package app.data;

import java.util.ArrayList;
import java.util.Arrays;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.model.Story;
import app.util.AppContext;

/**
 * Chapter titles come from the resources; a chapter's stories from the database once loaded.
 */
public final class ChapterRepository {

    private ChapterRepository() {
    }

    public static ArrayList<String> getChapters() {
        // Copies the resource array into a new list on each call, so callers may change the result
        // freely.
        return new ArrayList<>(Arrays.asList(AppContext.getContext().getResources().getStringArray(R.array.chapters)));
    }

    public static ArrayList<String> getStoryIds(String chapter) {
        ArrayList<String> ids = new ArrayList<>();
        for (Story story : Repositories.getInstance().getStories(chapter, false)) {
            ids.add(story.getId());
        }
        return ids;
    }

    public static ArrayList<String> getStoryTitles(String chapter) {
        ArrayList<String> titles = new ArrayList<>();
        for (Story story : Repositories.getInstance().getStories(chapter, false)) {
            titles.add(story.getTitle());
        }
        return titles;
    }
}
