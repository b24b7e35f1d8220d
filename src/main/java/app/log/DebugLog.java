package app.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Formats a message, writes it to logcat and hands it to every registered sink.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";
    /**
     * Copy-on-write, so a sink added while another thread logs does not break that loop.
     */
    private static final List<LogSink> sinks = new CopyOnWriteArrayList<>();

    private DebugLog() {
    }

    public static void addSink(LogSink sink) {
        sinks.add(sink);
    }

    public static void d(String fmt, Object... args) {
        log(Log.DEBUG, fmt, args);
    }

    public static void e(String fmt, Object... args) {
        log(Log.ERROR, fmt, args);
    }

    private static void log(int priority, String fmt, Object... args) {
        // Without arguments the message is taken as it is, so a literal % does not throw.
        String message = args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
        // logcat gets every message, with or without sinks.
        Log.println(priority, TAG, message);
        for (LogSink sink : sinks) {
            // Sinks always get this TAG and no Throwable; an exception passed as an argument
            // appears only in the text.
            sink.log(priority, TAG, message, null);
        }
    }

    /**
     * A destination for log messages besides logcat.
     */
    public abstract static class LogSink {
        protected abstract void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t);
    }
}
