package connector;

import android.os.Bundle;

/**
 * A connection to the analytics service; its listener receives the service's messages.
 */
public interface AnalyticsConnection {

    interface MessageListener {
        /**
         * In AnalyticsListener's test, extras carry a "name" string and a "params" bundle.
         */
        void onMessage(int id, Bundle extras);
    }
}
