/*
 * Launches MainActivity and checks its first screen: the toolbar title, the two tab labels, and
 * the three bundled chapter names in the grid's order.
 */
package in.ralmerio.mohit.hindistories;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheChaptersTabListingTheBundledChapters() {
        // try-with-resources closes the controller at the end; setup() alone leaves the startup
        // work posted on the paused main looper, hence the idle.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(getMainLooper()).idle();
            MainActivity activity = controller.get();

            assertEquals("List of Chapters", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            TabLayout tabs = activity.findViewById(R.id.tabs);
            assertEquals("Chapters", tabs.getTabAt(0).getText().toString());
            assertEquals("Other Apps", tabs.getTabAt(1).getText().toString());

            GridView chapters = activity.findViewById(R.id.chapterGrid);
            List<String> rows = new ArrayList<>();
            // Every adapter item is read, so an extra or a missing chapter also fails the
            // comparison.
            for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
                rows.add((String) chapters.getAdapter().getItem(i));
            }
            assertEquals(List.of("Panchatantra", "Akbar Birbal", "Tenali Raman"), rows);
        }
    }
}
