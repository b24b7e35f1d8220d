/*
 * Launches MainActivity against a local translation server and prints a text picture of its first
 * screen. The picture shows the toolbar title, the tabs with the selected one in brackets, the
 * chapter rows and the drawer items. The server's address is published to Remote Config before the
 * activity is built. The finally block stops the server whether or not the launch fails.
 */
package in.ralmerio.mohit.hindistories;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import translation.TranslationServer;

/**
 * Starts the app as the system would (README: the start command) and prints its main screen. Not
 * part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TranslationServer server = new TranslationServer(Map.of("hi:lion", "शेर", "en:lion", "a large wild cat"));
        // The value that start returns is published as the definition service URL before the
        // activity exists.
        FirebaseRemoteConfig.publish("definition_service_url", server.start(0));
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // setup() leaves the work that startup posted on the paused main looper; idling runs
            // it before the screen is read.
            shadowOf(getMainLooper()).idle();
            MainActivity activity = controller.get();
            StringBuilder screen = new StringBuilder("\n=== ")
                    .append(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()).append(" ===\nTabs:");
            TabLayout tabs = activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // With two tabs and the first one selected, this gives "Tabs: [Chapters]  Other
                // Apps".
                screen.append(i == tabs.getSelectedTabPosition() ? " [" : "  ").append(tabs.getTabAt(i).getText())
                        .append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
            screen.append("\nList:\n");
            Adapter rows = ((GridView) activity.findViewById(R.id.chapterGrid)).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                screen.append("  ").append(rows.getItem(i)).append('\n');
            }
            screen.append("Drawer:\n");
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Hidden drawer items are left out of the picture.
                if (item.isVisible()) {
                    screen.append("  ").append(item.getTitle()).append('\n');
                }
            }
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }
}
