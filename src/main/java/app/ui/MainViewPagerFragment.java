/*
 * Sets up the main screen's pager with a tabbed adapter and, on each resume, registers itself with
 * the activity and refreshes the toolbar title.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import app.adapters.ChapterPagerAdapter2;

/**
 * The main screen: the chapters tab and the other-apps tab.
 */
public class MainViewPagerFragment extends Fragment {

    public static MainViewPagerFragment newInstance(Bundle args) {
        MainViewPagerFragment fragment = new MainViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.view_pager);
        // The child fragment manager ties the page fragments to this fragment's lifetime rather
        // than the activity's.
        pager.setAdapter(new ChapterPagerAdapter2(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) requireActivity();
        // Runs on every resume, including a return from a screen pushed on top, so the activity's
        // record of the current fragment and its title are set again; the fragment registers
        // itself before the two title calls.
        activity.setCurrentFragment(this);
        activity.loadChaptersTitle();
        activity.updateActionBarTitle();
    }
}
