/*
 * Serves a list of fragments to a ViewPager and pairs position i with titles[i]. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package app.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pager of fragments with a title each. */
public class TitledPagerAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] titles;

    public TitledPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fragmentManager;
        this.titles = titles;
    }

    public void setFragments(List<? extends Fragment> fragments) {
        // Copies the list, so later changes to the caller's list are not seen until setFragments
        // is called again.
        this.fragments = new ArrayList<>(fragments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least getCount entries, or this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
