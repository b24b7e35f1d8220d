package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.util.List;

/**
 * Swipes through a list of stories ("stories" titles, "storyIds"), opened at "position"; the title
 * follows the page.
 */
public class StoryViewPagerFragment extends Fragment {

    public static StoryViewPagerFragment newInstance(Bundle args) {
        StoryViewPagerFragment fragment = new StoryViewPagerFragment();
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
        List<String> titles = requireArguments().getStringArrayList("stories");
        List<String> ids = requireArguments().getStringArrayList("storyIds");
        ViewPager pager = view.findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("storyId", ids.get(position));
                return StoryFragment.newInstance(args);
            }

            @Override
            public int getCount() {
                return ids.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((MainActivity) requireActivity()).setTitleText(titles.get(position));
            }
        });
        int position = Math.max(0, requireArguments().getInt("position"));
        pager.setCurrentItem(position, false);
        ((MainActivity) requireActivity()).setTitleText(titles.get(position));
    }
}
