/*
 * Registers two inexact daily alarms and can cancel them. Both use the same broadcast intent and
 * differ only in request code, which is the hour.
 */
package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import in.ralmerio.mohit.hindistories.broadcastReceivers.AlarmBroadcastReceiver;

/**
 * A daily morning and evening alarm to AlarmBroadcastReceiver, which tells them apart by the hour.
 */
public final class NotificationScheduler {

    static final int MORNING_HOUR = 8;
    static final int EVENING_HOUR = 19;

    private NotificationScheduler() {
    }

    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The system may batch inexact repeating alarms, so delivery can drift from the exact
        // hour.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextTime(MORNING_HOUR),
                AlarmManager.INTERVAL_DAY, pendingIntent(context, MORNING_HOUR));
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextTime(EVENING_HOUR),
                AlarmManager.INTERVAL_DAY, pendingIntent(context, EVENING_HOUR));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, MORNING_HOUR));
        alarmManager.cancel(pendingIntent(context, EVENING_HOUR));
    }

    private static PendingIntent pendingIntent(Context context, int hour) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Immutability is added from API 23, where the flag exists; newer platforms require a
            // mutability flag on pending intents.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The hour doubles as the request code, which gives the morning and evening alarms
        // separate pending intents; cancel rebuilds the same pair to match them.
        return PendingIntent.getBroadcast(context, hour, new Intent(context, AlarmBroadcastReceiver.class), flags);
    }

    /**
     * Today at that hour, or tomorrow when it has passed.
     */
    private static long nextTime(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 20:30, hour 8 gives 08:00 today, which has passed, so the alarm moves to 08:00
        // tomorrow; because of <=, a call exactly at the hour also moves to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
