/*
 * Backs a ViewPager with one anchor fragment per category and takes the page titles from the
 * category list. The list is kept in a static field, so every adapter instance shares it, and a
 * null list in the constructor reuses the last one set. setFragments drops the old fragments from
 * the FragmentManager before swapping in the new ones and notifying.
 */
package app.ixrilio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorFragment;

import java.util.ArrayList;

public class IxriLioPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;
    /**
     * Shared by all instances. getCount and getPageTitle read it, so it must stay the same length
     * as fragments.
     */
    public static ArrayList<IxmeLinCategory> packages;
    public FragmentManager fragmentManager;

    public IxriLioPagerAdapter(@NonNull FragmentManager fm, ArrayList<IxmeLinCategory> packs) {
        super(fm);

        this.fragmentManager = fm;
        this.fragments = new ArrayList<>();

        if (packs != null) {
            IxriLioPagerAdapter.packages = packs;
        }

        if (packages == null) {
            return;
        }

        for (int i = 0; i < packages.size(); i++) {
            IxmeLinAnchorFragment fragment = new IxmeLinAnchorFragment(IxriLioPagerAdapter.packages.get(i));
            fragments.add(fragment);
        }

        setFragments(this.fragments);
    }

    public final void setFragments(ArrayList<Fragment> fragments) {

        if (this.fragments != null) {
            // Removing the old fragments and running the transaction at once keeps
            // FragmentPagerAdapter from finding and reusing them by tag, so getItem is asked for
            // the new ones.
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            this.fragmentManager.executePendingTransactions();
        }

        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Replaces the fragments and the shared packages list that count and titles follow.
     */
    public void updatePackages(ArrayList<IxmeLinCategory> categories) {

        ArrayList<Fragment> frs = new ArrayList<>();
        // A null list changes nothing. Otherwise three categories give three fragments, a count of
        // 3 and their three titles.
        if (categories == null) {
            return;
        }

        IxmeLinCategory category;
        int count = categories.size();
        for (int i = 0; i < count; i++) {
            category = categories.get(i);
            IxmeLinAnchorFragment fragment = new IxmeLinAnchorFragment(category);
            frs.add(fragment);
        }

        IxriLioPagerAdapter.packages = categories;
        setFragments(frs);
    }

    @Override
    public int getCount() {

        if (packages == null) {
            return 0;
        }

        return packages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return packages.get(position).title;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }
}
