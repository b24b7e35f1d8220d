/*
 * Runs on the JobIntentService worker thread. enqueueWork queues an intent naming a chapter index;
 * onHandleWork reads and parses the whole asset, turns that chapter's entries into Story objects
 * and stores them in one addStories call. Listeners in the static list are told afterwards.
 */
package in.ralmerio.mohit.hindistories.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.ChapterRepository;
import app.data.Repositories;
import app.listeners.ChapterListener;
import app.log.DebugLog;
import app.model.Story;

/**
 * Loads one chapter's stories from the bundled data (assets/stories.json, one array of stories per
 * chapter) into the database, then tells every listener.
 */
public class StoryLoadingService extends JobIntentService {

    private static final int JOB_ID = 1001;
    /**
     * Copy-on-write, so listeners can be added or removed while the worker thread iterates over
     * the list.
     */
    private static final List<ChapterListener> listeners = new CopyOnWriteArrayList<>();

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, StoryLoadingService.class, JOB_ID, intent);
    }

    public static void addListener(ChapterListener listener) {
        // Duplicates are ignored, so each listener is notified once per chapter load.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ChapterListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Callers must put a valid index in the chapter extra; it selects both the chapter name
        // and the array in the asset.
        int chapterIndex = intent.getIntExtra("chapter", -1);
        String chapter = ChapterRepository.getChapters().get(chapterIndex);
        try (InputStream in = getAssets().open("stories.json")) {
            JSONArray items = new JSONArray(new String(readAll(in), StandardCharsets.UTF_8)).getJSONArray(chapterIndex);
            List<Story> stories = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Every field read here is required; a missing one aborts the whole chapter, so
                // none of its stories are stored.
                stories.add(new Story(item.getString("id"), chapter, item.getString("title"),
                        item.getString("author"), item.getString("text"), 0, 0));
            }
            Repositories.getInstance().addStories(stories);
        } catch (IOException | JSONException e) {
            DebugLog.e("could not load chapter %d: %s", chapterIndex, e);
            // On failure listeners are not called, so they hear only about chapters that were
            // stored.
            return;
        }
        for (ChapterListener listener : listeners) {
            listener.onChapterLoaded(chapterIndex);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; with a nonzero buffer
        // length it does not return 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
