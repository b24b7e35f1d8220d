/*
 * Shows a report of the reader's progress. `onCreate` takes the shared `ProgressTracker` from
 * `Repositories`, caches the host activity and logs the screen. `onViewCreated` then sets the
 * activity's title and binds a vertical `RecyclerView` to a `ProgressAdapter` over that tracker.
 * The framework runs `onCreate` before `onViewCreated`, so both fields are set by the time the
 * view is built.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import app.adapters.ProgressAdapter;
import app.data.ProgressTracker;
import app.data.Repositories;
import app.util.AnalyticsHelper;

public class ProgressReportFragment extends Fragment {

    /**
     * The shared tracker is read once in `onCreate` and handed unchanged to the adapter.
     */
    private ProgressTracker progressData;
    /**
     * The host must be a `MainActivity`, or the cast in `onCreate` throws `ClassCastException`.
     */
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress_report, container, false);
    }

    public static ProgressReportFragment newInstance(Bundle args) {
        ProgressReportFragment fragment = new ProgressReportFragment();
        // The given bundle is stored as-is and may be null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressData = Repositories.getProgressTracker();
        activity = (MainActivity) getActivity();
        AnalyticsHelper.logScreen(activity, "Progress Report Screen");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity cached in `onCreate` to show this screen's title.
        activity.setTitleText(getString(R.string.action_progress_report));
        RecyclerView recyclerView = view.findViewById(R.id.progressRecyclerView);
        // `LinearLayoutManager` defaults to a vertical list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new ProgressAdapter(progressData);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
