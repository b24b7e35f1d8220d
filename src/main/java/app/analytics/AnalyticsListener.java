/*
 * Receives analytics messages as an int id plus a Bundle, logs each one through CrashLogger, and
 * passes on only those whose extras hold a "name" string. The "_o" entry inside the "params"
 * bundle picks the target: "clx" goes to the clx receiver, and any other value or none goes to the
 * default receiver. A receiver that was never set, or was set to null, makes the event drop
 * silently.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import connector.AnalyticsConnection;

import crashlog.CrashLogger;

import eventsink.EventReceiver;

class AnalyticsListener implements AnalyticsConnection.MessageListener {
  private EventReceiver defaultReceiver;
  private EventReceiver clxReceiver;

  @Override
  public void onMessage(int id, @Nullable Bundle extras) {
    CrashLogger.getInstance()
        .i(
            String.format(
                Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, extras));
    if (extras == null) {
      return;
    }
    String origin = extras.getString("name");
    if (origin != null) {
      Bundle params = extras.getBundle("params");
      // A missing params bundle becomes an empty one, so receivers get a non-null Bundle.
      if (params == null) {
        params = new Bundle();
      }
      dispatchEvent(origin, params);
    }
  }

  private void dispatchEvent(@NonNull String event, @NonNull Bundle params) {
    String inboundOrigin = params.getString("_o");
    dispatch("clx".equals(inboundOrigin) ? clxReceiver : defaultReceiver, event, params);
  }

  private static void dispatch(
      @Nullable EventReceiver receiver, @NonNull String event, @NonNull Bundle params) {
    if (receiver == null) {
      return;
    }

    receiver.onEvent(event, params);
  }

  public void setDefaultReceiver(@Nullable EventReceiver receiver) {
    defaultReceiver = receiver;
  }

  public void setClxReceiver(@Nullable EventReceiver receiver) {
    clxReceiver = receiver;
  }
}
