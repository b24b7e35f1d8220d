/*
 * Holds one story's fixed text fields and its two changeable marks. StoryDatabase.read fills the
 * constructor in column order, and ProgressTracker.updateStory writes back only bookmark and read
 * after they are changed here.
 */
package app.model;

/**
 * One story with its reading marks: bookmark above 0 means bookmarked (larger is newer), read 1
 * means read.
 */
public class Story {

    private final String id;
    private final String chapter;
    private final String title;
    private final String author;
    private final String text;
    /**
     * Changing these alters only this object; the stored row changes only when the story is passed
     * to updateStory.
     */
    private int bookmark;
    private int read;

    public Story(String id, String chapter, String title, String author, String text, int bookmark, int read) {
        this.id = id;
        this.chapter = chapter;
        this.title = title;
        this.author = author;
        this.text = text;
        this.bookmark = bookmark;
        this.read = read;
    }

    public String getId() {
        return id;
    }

    public String getChapter() {
        return chapter;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
