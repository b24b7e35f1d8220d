/*
 * Runs one fragment replace transaction in a given container, optionally recorded on the back
 * stack so Back restores the previous fragment.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentNavigator {

    private FragmentNavigator() {
    }

    /**
     * Replaces the container's fragment, on the back stack under backStackName when asked.
     */
    public static void showFragment(FragmentManager fragmentManager, int containerId, Fragment fragment,
                                    String tag, String backStackName, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        // Commits even after the activity has saved its state, so a transaction made then may be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
