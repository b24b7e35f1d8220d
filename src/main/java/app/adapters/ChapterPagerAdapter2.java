/*
 * Supplies the two pages of a tabbed pager, with titles taken from string resources through the
 * app-wide context. Page 0 is the chapter entry page and every other position gives the other-apps
 * page. When the repository holds exactly one chapter, page 0 skips the chapter list and opens
 * that chapter's story list directly, marked as the entry point.
 */
package app.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.data.ChapterRepository;
import app.ui.ChaptersListFragment;
import app.ui.OtherAppsFragment;
import app.ui.StoryListFragment;
import app.util.AppContext;

public class ChapterPagerAdapter2 extends FragmentStatePagerAdapter {

    public ChapterPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        if (position == 0) {
            // For example, one chapter gives a StoryListFragment for chapter index 0, while zero
            // or several chapters give the chapters list.
            if (ChapterRepository.getChapters().size() == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("chapter", 0);
                bundle.putBoolean("isEntryPoint", true);
                fragment = StoryListFragment.newInstance(bundle);
            } else {
                fragment = ChaptersListFragment.newInstance(1);
            }
        } else {
            fragment = OtherAppsFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching getItem and getPageTitle, which treat every position other
        // than 0 as the second page.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return AppContext.getContext().getString(R.string.chapter);
        } else {
            return AppContext.getContext().getString(R.string.action_kavya_sangrah);
        }
    }
}
