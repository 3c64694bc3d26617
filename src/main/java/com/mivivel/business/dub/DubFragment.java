/*
 * Hosts two pager tabs on the dubbing screen and keeps the host activity in step with the user's
 * VIP state. onCreate wires a ViewPager to a TabLayout and gives each tab a custom view. It
 * highlights the first tab through tabListener before registering that listener. onResume reloads
 * user info; when the VIP flag differs from the value last seen, it stores the new value and asks
 * MainActivity to refresh.
 */
package com.mivivel.business.dub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.account.AccountHelper;
import app.dub.list.DubPagerAdapter;
import app.util.EventReporter;
import com.google.android.material.tabs.TabLayout;
import com.brinovel.zyb.R;
import com.mivivel.business.main.MainActivity;
import com.mivivel.net.NetWork;

import app.resource.ResourceUtils;

public class DubFragment extends BaseFragment {
    /**
     * Page titles handed to DubPagerAdapter; getTabView reads them back through getPageTitle.
     */
    public String[] list = new String[]{ResourceUtils.getString(R.string.dub_tab_self_made),
            ResourceUtils.getString(R.string.dub_tab_customized)};
    public TabLayout tabLayout;
    public ViewPager vpDub;
    public DubPagerAdapter adapter;

    /**
     * VIP state last seen; onCreate seeds it and onResume compares fresh data against it, so the
     * refresh fires once per change.
     */
    public boolean isVip;

    /**
     * Inflates a tab view with the unselected text style; tabListener swaps styles when the
     * selection changes.
     */
    private View getTabView(int pos) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        TextView tv = tabView.findViewById(R.id.tab_item_textview);
        tv.setTextAppearance(getContext(), R.style.tab_dub_item_normal);
        tv.setText(adapter.getPageTitle(pos));
        return tabView;
    }

    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Positions 0 and 1 each report their own event; any other position reports nothing.
            int pos = tab.getPosition();
            switch (pos) {
                case 0:
                    EventReporter.reportEvent("2012002", "配音板块点击自制语音包Tab");
                    break;
                case 1:
                    EventReporter.reportEvent("2012003", "配音板块点击定制语音包Tab");
                    break;
            }
            View customView = tab.getCustomView();
            // The style changes only when the tab's custom view is itself a TextView; a layout
            // that wraps the text is left as it is.
            if (customView != null) {
                if (customView instanceof TextView) {
                    TextView tv = (TextView) customView;
                    tv.setTextAppearance(getContext(), R.style.tab_dub_item_checked);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                if (customView instanceof TextView) {
                    TextView tv = (TextView) customView;
                    tv.setTextAppearance(getContext(), R.style.tab_dub_item_normal);
                }
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_dub);

        tabLayout = (TabLayout) findViewById(R.id.tl_dub);
        vpDub = (ViewPager) findViewById(R.id.dub_viewpager);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(ResourceUtils.getString(R.string.dub_tab_self_made));
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText(ResourceUtils.getString(R.string.dub_tab_customized));
        tabLayout.addTab(tab);

        adapter = new DubPagerAdapter(getChildFragmentManager(), list);
        vpDub.setAdapter(adapter);

        // setupWithViewPager fills the tab row from the adapter's page titles, so custom views are
        // set on the tabs after this call.
        tabLayout.setupWithViewPager(vpDub);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabItem = tabLayout.getTabAt(i);
            if (tabItem != null) {
                tabItem.setCustomView(getTabView(i));
                // The first tab is styled and its event is reported by calling the listener
                // directly, because the listener is registered only after the loop and would not
                // hear this initial selection.
                if (i == 0) {
                    tabListener.onTabSelected(tabItem);
                }
            }
        }

        tabLayout.addOnTabSelectedListener(tabListener);

        //是否是会员
        isVip = AccountHelper.isVipActive();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            //刷新用户信息,获取是否是会员 然后刷新VoicePackageFragment
            NetWork.requestUserInfo(() -> {
                // The fresh value is compared with isVip; the refresh runs only when they differ
                // and the fragment still has an activity, which is cast to MainActivity.
                boolean compareOldVip = AccountHelper.isVipActive();
                if (compareOldVip != isVip && getActivity() != null) {
                    isVip = compareOldVip;
                    ((MainActivity) getActivity()).refreshIxriLioFragmentData();
                }
            });

        }
    }
}
