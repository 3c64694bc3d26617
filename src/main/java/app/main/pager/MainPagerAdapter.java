/*
 * Supplies the five main pages to a ViewPager, picking a fragment for each position from one of
 * two layouts chosen by the loggedIn flag. All six fragments are created up front and held in
 * fields, so getItem returns those same instances and the getters expose them to callers. The
 * AppConfig hide-dub flag swaps the order of the dub and mine pages.
 */
package app.main.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivivel.business.dub.DubFragment;
import com.mivivel.business.home.HomeFragment;
import com.mivivel.business.lotterydoll.LotteryDollFragment;
import com.mivivel.business.mine.MineFragment;
import com.mivivel.business.selrobex.SelroBexFragment;
import com.mivivel.business.ixrilio.IxriLioFragment;

import app.base.BaseFragment;
import app.config.AppConfig;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Changing this after pages exist does not replace fragments already attached, since
     * FragmentPagerAdapter calls getItem only for positions with no fragment attached yet.
     */
    public boolean loggedIn = false;
    public HomeFragment homeFragment;
    public MineFragment mineFragment;
    public IxriLioFragment ixriLioFragment;
    public SelroBexFragment selroBexFragment;
    public DubFragment dubFragment;
    public LotteryDollFragment lotteryDollFragment;

    public MainPagerAdapter(@NonNull FragmentManager fm, boolean login) {
        // With this behavior only the current page's fragment reaches resumed; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        loggedIn = login;
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        ixriLioFragment = new IxriLioFragment();
        selroBexFragment = new SelroBexFragment();
        dubFragment = new DubFragment();
        lotteryDollFragment = new LotteryDollFragment();
    }

    public IxriLioFragment getIxriLioFragment() {
        return ixriLioFragment;
    }

    public SelroBexFragment getSelroBexFragment() {
        return selroBexFragment;
    }

    public LotteryDollFragment getLotteryDollFragment() {
        return lotteryDollFragment;
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int pos) {
        BaseFragment baseFragment = null;
        // Logged in: home, IxriLio, dub and mine, then SelroBex. Logged out puts LotteryDoll at 2
        // and moves dub and mine to 3 and 4, with no SelroBex.
        if (loggedIn) {
            switch (pos) {
                case 0:
                    baseFragment = homeFragment;
                    break;
                case 1:
                    baseFragment = ixriLioFragment;
                    break;
                case 2:
                    // With hide-dub on, mine takes the earlier slot: logged in, position 2 is mine
                    // and 3 is dub. With it off, 2 is dub and 3 is mine.
                    baseFragment = AppConfig.getInstance().getHideDub() ? mineFragment : dubFragment;
                    break;
                case 3:
                    baseFragment = AppConfig.getInstance().getHideDub() ? dubFragment : mineFragment;
                    break;
                case 4:
                    baseFragment = selroBexFragment;
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    baseFragment = homeFragment;
                    break;
                case 1:
                    baseFragment = ixriLioFragment;
                    break;
                case 2:
                    baseFragment = lotteryDollFragment;
                    break;
                case 3:
                    baseFragment = AppConfig.getInstance().getHideDub() ? mineFragment : dubFragment;
                    break;
                case 4:
                    baseFragment = AppConfig.getInstance().getHideDub() ? dubFragment : mineFragment;
                    break;
            }
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        // Both layouts serve positions 0 to 4; without the lottery tab the feed is the page after
        // the last tab (reached by swiping).
        return 5;
    }
}
