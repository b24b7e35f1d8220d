package app.listeners;

/**
 * Told when StoryLoadingService has put a chapter's stories into the database.
 */
public interface ChapterListener {
    /**
     * Gives the chapter by index, while the database keys stories by chapter text.
     */
    void onChapterLoaded(int chapterIndex);
}
