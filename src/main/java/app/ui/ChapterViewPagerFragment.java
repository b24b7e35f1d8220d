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
 * One page of stories per chapter, opened at the chosen chapter; the title follows the page.
 */
public class ChapterViewPagerFragment extends Fragment {

    public static ChapterViewPagerFragment newInstance(Bundle args) {
        ChapterViewPagerFragment fragment = new ChapterViewPagerFragment();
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
        List<String> chapters = requireArguments().getStringArrayList(ChaptersListFragment.CHAPTERS_KEY);
        ViewPager pager = view.findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("chapter", position);
                return StoryListFragment.newInstance(args);
            }

            @Override
            public int getCount() {
                return chapters.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return chapters.get(position);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((MainActivity) requireActivity()).setTitleText(chapters.get(position));
            }
        });
        int position = Math.max(0, requireArguments().getInt(ChaptersListFragment.POSITION_KEY));
        pager.setCurrentItem(position, false);
        ((MainActivity) requireActivity()).setTitleText(chapters.get(position));
    }
}
