/*
 * Connects a ViewPager in the host's view to a state-saving adapter that takes its count and tab
 * labels from titles and its pages from the given factory, links the tabs, and keeps the activity
 * title in step with the selected page. It must run after the host's view exists, because it calls
 * requireView.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.util.List;
import java.util.function.IntFunction;

/**
 * A pager of titled pages under tabs, opened at a position; the toolbar title follows the page.
 */
final class TitledPages {

    private TitledPages() {
    }

    static void show(Fragment host, List<String> titles, IntFunction<Fragment> pages, int position) {
        View view = host.requireView();
        MainActivity activity = (MainActivity) host.requireActivity();
        ViewPager pager = view.findViewById(R.id.view_pager);
        // FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the
        // others, so the factory may be called again for a page shown earlier.
        pager.setAdapter(new FragmentStatePagerAdapter(host.getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int page) {
                return pages.apply(page);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int page) {
                return titles.get(page);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                activity.setTitleText(titles.get(page));
            }
        });
        // A position of -1 (not found) opens the first page.
        int start = Math.max(0, position);
        pager.setCurrentItem(start, false);
        // The title is set directly because, with start 0 on a new adapter, no page change happens
        // and onPageSelected never fires; titles must therefore hold at least one entry.
        activity.setTitleText(titles.get(start));
    }
}
