/*
 * Receives an analytics event by name together with its parameter bundle.
 */
package eventsink;

import android.os.Bundle;

public interface EventReceiver {
    void onEvent(String name, Bundle params);
}
