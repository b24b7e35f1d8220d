/*
 * Handles a scheduled broadcast by posting one of two notifications, chosen by the time of day.
 * Before noon it picks a random chapter and a random story from it. If the repository has no
 * stories for that chapter yet, it registers itself as a chapter listener and asks
 * StoryLoadingService to load the chapter, then posts the story notification from onChapterLoaded.
 * After noon it advances a stored index through the remote-config video URLs and posts a
 * notification that opens that video.
 */
package in.ralmerio.mohit.hindistories.broadcastReceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import java.util.Calendar;
import java.util.List;

import app.data.AppPreferences;
import app.data.Repositories;
import app.data.ChapterRepository;

import app.listeners.ChapterListener;

import app.model.Story;

import app.util.AnalyticsHelper;
import app.util.RemoteConfig;

public class AlarmBroadcastReceiver extends BroadcastReceiver implements ChapterListener {

    /**
     * Kept in fields so the later onChapterLoaded callback can still build the notification.
     */
    private Context context;
    private String bookName;
    /**
     * Index of the chapter whose stories are awaited; reset to -1 once handled.
     */
    private int chapterIndex;
    private Repositories storyRepository;
    private AppPreferences progressStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        progressStore = new AppPreferences(context);
        // Mornings show a random story, evenings the next chapter video.
        if (isAm()) {
            pickRandomBook();
        } else {
            showChapterNotification();
        }

    }

    private boolean isAm() {
        // AM covers midnight to 11:59, so a broadcast at 09:00 takes the story branch and one at
        // 18:00 the video branch.
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
    }

    private void showChapterNotification() {
        List<String> chapterUrls = RemoteConfig.getChapterVideoUrls();
        // With no videos configured, nothing is posted and the stored index stays unchanged.
        if (chapterUrls.isEmpty()) {
            return;
        }
        // Advances cyclically: with 5 URLs and a stored index of 4, the index becomes 5, wraps to
        // 0, and the title shows 1.
        int index = progressStore.getLastChapterVideoIndex()+1;
        if(index >= chapterUrls.size()){
            index = 0;
        }
        // Saved before the notification is built, so the next evening broadcast continues from
        // here.
        progressStore.setLastChapterVideoIndex(index);
        String urlString = chapterUrls.get(index);
        String title = context.getString(R.string.chapter_video_notification_title, index+1);
        // Uses the chapter name at the same index, so the chapter list must be at least as long as
        // the URL list.
        String text = ChapterRepository.getChapters().get(index);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(urlString));

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        builder.setSmallIcon(R.drawable.yt);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        // Id 2 with tag "tag" keeps the video notification apart from the story notification (id
        // 1), so each replaces only its own predecessor.
        int tag = 2;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify("tag", tag, builder.build());
        AnalyticsHelper.logEvent("Video Evening Notification Display");
    }

    private void pickRandomBook() {
        List<String> chapters = ChapterRepository.getChapters();
        // Math.random() is below 1, so with 10 chapters the index falls in 0..9.
        chapterIndex = (int) (Math.random() * chapters.size());
        bookName = chapters.get(chapterIndex).replace("रामायण-", "");
        storyRepository = Repositories.getInstance();
        List<Story> stories = storyRepository.getStories(bookName, false);
        // The listener is registered before the work is enqueued so the load's completion reaches
        // this receiver; the chapter index travels as the "chapter" extra.
        if (stories.size() == 0) {
            StoryLoadingService.addListener(this);
            Intent intent = new Intent();
            intent.putExtra("chapter", chapterIndex);
            StoryLoadingService.enqueueWork(this.context, intent);
        } else {
            showStoryNotification();
        }
    }

    private void showStoryNotification() {
        // Re-read here because, when reached through onChapterLoaded, the list has been filled
        // since pickRandomBook checked it.
        List<Story> stories = storyRepository.getStories(bookName, false);
        int storyIndex = (int) (Math.random() * stories.size());
        Story story = stories.get(storyIndex);
        progressStore.setStoryOfTheDayId(story.getId());
        String title = context.getString(R.string.story_of_the_day);
        String text = story.getText();
        // A resource flag decides whether story text is HTML to be flattened to plain text.
        if (context.getResources().getBoolean(R.bool.from_html)){
            text = Html.fromHtml(text, null, null).toString();
        }
        text = story.getTitle() + " : " + text;

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("storyId", story.getId());
        // Using the story id as the action makes intents for different stories distinct, so with
        // request code 0 each story gets its own PendingIntent instead of overwriting another's
        // extras.
        intent.setAction(story.getId());

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        int tag = 1;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify("tag", tag, builder.build());

        AnalyticsHelper.logEvent("Notification Display");

    }

    @Override
    public void onChapterLoaded(int chapterIndex) {
        // Loads of other chapters are ignored; for the awaited one the listener is removed, the
        // notification posted, and the index reset so a repeated call does nothing.
        if (chapterIndex == this.chapterIndex) {
            StoryLoadingService.removeListener(this);
            showStoryNotification();
            this.chapterIndex = -1;
        }

    }
}
