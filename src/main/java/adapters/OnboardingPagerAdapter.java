/*
 * Turns an array of layout resource ids into onboarding pages, one PageFragment per id. getItem
 * builds each page with its id in the fragment arguments, and PageFragment inflates that id. The
 * array order is the page order, and its length is the page count.
 */
package adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One page per layout of the onboarding screen, in the given order.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter {
    private final int[] layouts;

    public OnboardingPagerAdapter(FragmentManager fragmentManager, int[] layouts) {
        // With this behavior only the visible page reaches the resumed state; the others stop at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.layouts = layouts;
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        // The id goes in the arguments, not a constructor, because the system recreates fragments
        // with the no-argument constructor and restores their arguments.
        args.putInt(PageFragment.LAYOUT, layouts[position]);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    /** Shows the layout named by its "layout" argument, so the system can recreate it. */
    public static class PageFragment extends Fragment {
        static final String LAYOUT = "layout";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // requireArguments throws if the page was made without arguments, so pages must come
            // from getItem.
            return inflater.inflate(requireArguments().getInt(LAYOUT), container, false);
        }
    }
}
