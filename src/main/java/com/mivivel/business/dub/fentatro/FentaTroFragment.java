/*
 * Builds the self-made voice pack screen: four tappable views, each starting an activity and
 * reporting a click event, plus a two-page ViewPager bound to a TabLayout. initTab creates the
 * pager adapter from tabArray, links it to the tabs and gives every tab a custom view from
 * getTabView. Only then does it register tabListener. The listener reports an event for positions
 * 0 and 1 and swaps tab text between the checked and normal styles.
 */
package com.mivivel.business.dub.fentatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brinovel.zyb.R;
import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.dub.fentatro.madevp.FentaTroActivity;
import com.mivivel.business.dub.fentatro.worksdetail.WorksDetailActivity;
import com.mivivel.business.usingtutorial.UsingTutorialDetailActivity;

import app.base.BaseFragment;
import app.dub.fentatro.FentaTroPagerAdapter;
import app.tutorial.using.UsingTutorialItem;
import app.util.EventReporter;
import com.alibaba.fastjson.JSON;
import app.resource.ResourceUtils;

/**
 * 自制语音包
 */
public class FentaTroFragment extends BaseFragment implements View.OnClickListener {

    public RelativeLayout rlMadeVoice;
    public RelativeLayout rlWorksDetail;
    public ImageView ivMadeBanner;
    public TextView tvBenefit;

    public TabLayout tabLayout;
    public ViewPager vpFentaTro;
    public FentaTroPagerAdapter adapter;
    /**
     * Handles both styling and event reporting for tab changes; positions 0 and 1 follow the order
     * of tabArray. Reselecting a tab does nothing.
     */
    public TabLayout.OnTabSelectedListener tabListener=new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Positions other than 0 and 1 report nothing but are still restyled below.
            switch (tab.getPosition()) {
                case 0:
                    EventReporter.reportEvent("2013005", "点击待上传Tab");
                    break;
                case 1:
                    EventReporter.reportEvent("2013006", "点击已上传Tab");
                    break;
            }

            // The style is applied only when the tab's custom view is itself a TextView; tabs
            // without a custom view are left untouched.
            View tabView = tab.getCustomView();
            if(tabView!=null && tabView instanceof TextView) {
                ((TextView) tabView).setTextAppearance(getContext(), R.style.tab_self_made_checked);
            }
        }


        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Mirrors onTabSelected and returns the previously selected tab to the normal style.
            View tabView = tab.getCustomView();
            if(tabView!=null && tabView instanceof TextView) {
                ((TextView) tabView).setTextAppearance(getContext(), R.style.tab_self_made_normal);
            }
        }
    };
    /**
     * Resolved when the fragment is constructed; its order decides which title the pager adapter
     * gets for each position.
     */
    public String[] tabArray = new String[]{
            ResourceUtils.getString(R.string.yet_upload_self_made),
            ResourceUtils.getString(R.string.already_upload_self_made)
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_self_made);
        rlMadeVoice = (RelativeLayout) findViewById(R.id.rl_self_made_vp);
        rlWorksDetail = (RelativeLayout) findViewById(R.id.rl_upload_detail);
        ivMadeBanner = (ImageView) findViewById(R.id.iv_self_made_banner);
        tvBenefit = (TextView) findViewById(R.id.tv_look_benefit);

        // All four views share this fragment's onClick, which tells them apart by view id.
        ivMadeBanner.setOnClickListener(this::onClick);
        rlMadeVoice.setOnClickListener(this::onClick);
        rlWorksDetail.setOnClickListener(this::onClick);
        tvBenefit.setOnClickListener(this::onClick);

        initTab();
    }

    private void initTab() {
        tabLayout = (TabLayout) findViewById(R.id.tl_self_made);

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(ResourceUtils.getString(R.string.yet_upload_self_made));
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(ResourceUtils.getString(R.string.already_upload_self_made));
        tabLayout.addTab(tab2);

        vpFentaTro = (ViewPager) findViewById(R.id.self_made_viewpager);
        // The pager adapter uses the child fragment manager, so the page fragments are nested in
        // this fragment rather than held by the activity.
        adapter = new FentaTroPagerAdapter(getChildFragmentManager(), tabArray);
        vpFentaTro.setAdapter(adapter);
        // Links the tabs to the pager so a tab tap changes the page and a swipe changes the
        // selected tab. Once tabListener is added, both go through it.
        tabLayout.setupWithViewPager(vpFentaTro);

        // Every tab gets a custom view titled with the adapter's page title for its position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(getTabView(i));

                // Calling onTabSelected directly on the first tab gives it the checked style before the
                // listener is registered. This also reports event 2013005 on every onCreate.
                if(i==0) {
                    tabListener.onTabSelected(tab);
                }
            }
        }
        // Registered last, so the custom-view setup above triggers no listener calls apart from
        // the direct call for tab 0.
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private View getTabView(int position) {
        // Inflated with a null root; the tab text starts in the normal style and takes the
        // adapter's title for this position.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_item_textview);
        tv.setTextAppearance(getContext(), R.style.tab_self_made_normal);
        tv.setText(adapter.getPageTitle(position));
        return view;
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored and reports no event.
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_self_made_banner: {
                // The tutorial item gets only an image resource before fastjson serialises it into
                // the item extra, alongside isDub set to true.
                UsingTutorialItem tutorialItem = new UsingTutorialItem();
                tutorialItem.setImageRes(R.drawable.ic_using_tutorial_self_made);

                Intent intent = new Intent(getContext(), UsingTutorialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("item", JSON.toJSONString(tutorialItem));
                bundle.putBoolean("isDub", true);
                intent.putExtras(bundle);
                startActivity(intent);

                EventReporter.reportEvent("2013001", "点击自制语音包教程");
            }
            break;
            case R.id.rl_self_made_vp: {
                // The remaining three cases start their activity with no extras and report the
                // event after startActivity.
                Intent intent = new Intent(getContext(), FentaTroActivity.class);
                startActivity(intent);

                EventReporter.reportEvent("2013003", "点击制作语音包");
            }
            break;
            case R.id.rl_upload_detail: {
                Intent intent = new Intent(getContext(), WorksDetailActivity.class);
                startActivity(intent);

                EventReporter.reportEvent("2013004", "点击上传作品明细");
            }
            break;
            case R.id.tv_look_benefit: {
                Intent intent = new Intent(getContext(), DubBenefitActivity.class);
                startActivity(intent);

                EventReporter.reportEvent("2013002", "点击自制语音包查看收益");
            }
            break;
            default:
                break;
        }
    }
}
