/*
 * Checks that AppOpenManager_LifecycleAdapter calls AppOpenManager.onStart only for an ON_START
 * event when onAny is false. A subclass counts the calls, and the count is compared with the value
 * taken after construction.
 */
package in.ralmerio.mohit.hindistories.ads;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.ralmerio.mohit.hindistories.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class LifecycleAdapterTest {

    static class CountingManager extends AppOpenManager {
        int starts;

        CountingManager() {
            super((MainApplication) RuntimeEnvironment.getApplication());
        }

        @Override
        void onStart() {
            starts++;
        }
    }

    @Test
    public void onStartRunsOnceForOnStartAndNotForTheOnAnyPass() {
        CountingManager manager = new CountingManager();
        // Taken after construction, so any onStart run while the manager is built is not counted.
        int before = manager.starts;
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        adapter.callMethods(null, Lifecycle.Event.ON_START, true, null);
        adapter.callMethods(null, Lifecycle.Event.ON_STOP, false, null);
        assertEquals(before, manager.starts);
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, null);
        assertEquals(before + 1, manager.starts);

        MethodCallsLogger logger = new MethodCallsLogger();
        // With the same logger passed twice, both calls still reach onStart.
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        assertEquals(before + 2, manager.starts);
    }
}
