/*
 * Feeds AnalyticsListener messages shaped as a Bundle holding a name string and a params bundle,
 * and checks which of two recording receivers gets each event.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import eventsink.EventReceiver;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsListenerTest {

    private final List<String> defaultEvents = new ArrayList<>();
    private final List<String> clxEvents = new ArrayList<>();

    private AnalyticsListener listener() {
        AnalyticsListener listener = new AnalyticsListener();
        listener.setDefaultReceiver(recorder(defaultEvents));
        listener.setClxReceiver(recorder(clxEvents));
        return listener;
    }

    private static EventReceiver recorder(List<String> events) {
        // Records the event name followed by its sorted parameter keys; an event "open" with key
        // _o becomes "open[_o]".
        return (name, params) -> events.add(name + new TreeSet<>(params.keySet()));
    }

    private static Bundle message(String name, Bundle params) {
        Bundle extras = new Bundle();
        extras.putString("name", name);
        extras.putBundle("params", params);
        return extras;
    }

    private static Bundle origin(String origin) {
        Bundle params = new Bundle();
        // The origin sits under the _o parameter key, which decides the receiver.
        params.putString("_o", origin);
        return params;
    }

    @Test
    public void clxGoesToItsReceiverAndEveryOtherOriginToTheDefault() {
        AnalyticsListener listener = listener();
        listener.onMessage(1, message("crash", origin("clx")));
        listener.onMessage(2, message("open", origin("auto")));
        // Uppercase CLX goes to the default receiver, so the origin match is case-sensitive.
        listener.onMessage(3, message("view", origin("CLX")));
        assertEquals(List.of("crash[_o]"), clxEvents);
        assertEquals(List.of("open[_o]", "view[_o]"), defaultEvents);
    }

    @Test
    public void messagesWithoutANameAreDroppedAndMissingParamsBecomeEmpty() {
        AnalyticsListener listener = listener();
        // A null extras bundle and a bundle without a name both produce no event.
        listener.onMessage(1, null);
        listener.onMessage(2, new Bundle());
        assertTrue(defaultEvents.isEmpty());
        // Null params still deliver the event with an empty parameter set, recorded as "open[]".
        listener.onMessage(3, message("open", null));
        assertEquals(List.of("open[]"), defaultEvents);
        assertTrue(clxEvents.isEmpty());
    }
}
