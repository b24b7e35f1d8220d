/*
 * Static helpers through which the tests act as the system and the user. They launch MainActivity,
 * drain the paused main looper, run the story loader's work, publish Remote Config values, and tap
 * lists and drawer items. Every action idles the main looper before it returns, so callers can
 * assert on the screen straight away. await covers work that finishes on other threads.
 */
package in.ralmerio.mohit.hindistories;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import app.util.RemoteConfig;

/**
 * What the system and the user do to the app in the tests.
 */
final class Host {

    private Host() {
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        // setup() takes the activity through to resumed and visible; the idle then runs what that
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static ActivityController<MainActivity> launch() {
        // No intent is passed, so no extras such as a push link reach the activity.
        return launch(null);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads hand back. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; if the condition never holds the loop
        // just ends without failing, so callers must check the outcome themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs the queued StoryLoadingService work for a chapter, as the job scheduler would. */
    static void loadChapter(int chapter) throws Exception {
        StoryLoadingService service = Robolectric.buildService(StoryLoadingService.class).create().get();
        // onHandleWork is not public, so it is looked up and opened by reflection; invoking it
        // runs the work on the test thread.
        Method work = StoryLoadingService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtra("chapter", chapter));
        idle();
    }

    /** Publishes Remote Config values and activates them, as a fetch would. */
    static void remoteConfig(String... keysAndValues) {
        // Arguments come as key, value pairs; an odd count makes the last key read past the
        // array's end and throw. initDefaults is called only once all pairs are in.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            FirebaseRemoteConfig.publish(keysAndValues[i], keysAndValues[i + 1]);
        }
        RemoteConfig.initDefaults();
        idle();
    }

    static void drawer(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The page that the screen's pager shows. */
    static Fragment page(MainActivity activity) {
        ViewPager pager = screen(activity).requireView().findViewById(R.id.view_pager);
        // instantiateItem asks the pager's adapter for the fragment at the current item.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    static void tap(AdapterView<?> list, int position) {
        // A fresh row view is built from the adapter, and the position also serves as the row id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        idle();
    }
}
