/*
 * Shows the about layout and sets the activity's title text each time the screen resumes.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

/**
 * What the app is.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onResume() {
        // The title is set in onResume, not onCreateView, so it is applied again when this screen
        // returns from the back stack.
        super.onResume();
        ((MainActivity) requireActivity()).setTitleText(getString(R.string.action_about));
    }
}
