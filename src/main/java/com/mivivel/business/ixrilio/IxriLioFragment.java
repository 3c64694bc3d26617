/*
 * Shows the voice-package screen as a tab strip over a pager whose pages come from a category
 * loader. onCreate binds the views, starts the first load and stores the current VIP state. The
 * load callback builds the pager adapter once, and on later loads only hands the existing adapter
 * the new categories. onResume refreshes user info and asks MainActivity to refresh when the VIP
 * state differs from the stored one; refreshDataSetChanged reruns the load. The open-VIP banner is
 * hidden when ads cannot be shown, checked on first load, on resume and on refresh.
 */
package com.mivivel.business.ixrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brinovel.zyb.R;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.net.NetWork;
import com.mivivel.widget.button.RoundCornerButton;

import app.base.BaseFragment;
import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.util.EventReporter;
import app.ixrilio.IxriLioCategoryLoader;
import app.ixrilio.IxriLioPagerAdapter;

/**
 * 语音包
 *
 * 该类是语音包的父fragment
 *
 */
public class IxriLioFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = "IxriLioFragment";
    public TabLayout tabLayout;
    public ViewPager vpPackage;
    public RoundCornerButton rcbOpeVip;
    /**
     * Each getData call replaces this with a new loader, and the callback reads items from
     * whatever loader this field holds when it runs.
     */
    public IxriLioCategoryLoader presenter;

    public AppBarLayout appBarLayout;
    public ImageView ivPackageBg;

    /**
     * Null until the first load completes; being null is what makes the callback build the pager
     * instead of updating it.
     */
    public IxriLioPagerAdapter adapter;

    //是否开通VIP 的标识
    public boolean isVip;

    /**
     * Bound to R.id.iv_package_tutorial in onCreate; its clicks open UsingTutorialActivity through
     * onClick.
     */
    public ImageView rlPackage;
    // open vip rl 控制显示隐藏
    public RelativeLayout rlPackageOpenVip;

    /**
     * 请求数据
     */
    private void getData(){
        // Skips loading when the host is gone or finishing, since the callback below uses
        // the child fragment manager.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        // Every call builds a new loader and sends a new request.
        presenter = new IxriLioCategoryLoader(getContext());
        presenter.request(() -> {
            // Checked again because the callback can run after the fragment has left its activity,
            // when getChildFragmentManager and the views could no longer be used.
            if (getActivity() == null) {
                return;
            }

            // First load only: the pager, tabs and both click listeners are wired here once, so
            // later loads do not register the listeners again.
            if (adapter == null) {
                adapter = new IxriLioPagerAdapter(
                        getChildFragmentManager(),
                        presenter.getItems()
                );
                vpPackage.setAdapter(adapter);
                // The tabs are built from the pager's adapter, so this follows setAdapter.
                tabLayout.setupWithViewPager(vpPackage);
                // Scrollable mode lets a long category list extend past the screen width.
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                rcbOpeVip.setOnClickListener(this);

                rlPackage.setOnClickListener(this);

                if(!AdFreeManager.getInstance().canShowAd()){
                    rlPackageOpenVip.setVisibility(View.GONE);
                }
            }
            else
            {
                // Later loads keep the same adapter, and with it the child fragment manager it was
                // built on, and pass it the new category list.
                adapter.updatePackages(presenter.getItems());
            }
        });
    }



    @Override
    public void onClick(View v)
    {
        // Only the open-VIP button and the tutorial icon register this listener; any other id
        // falls to default and does nothing.
        int id = v.getId();

        switch (id)
        {
            case R.id.rcb_open_vip:
                Intent intent = new Intent(getActivity(), PurchaseVipActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_package_tutorial:

                Intent intent1 = new Intent(getActivity(), UsingTutorialActivity.class);
                startActivity(intent1);

                break;

            default: break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before getData so that the load callback finds them set.
        setContentView(R.layout.fragment_voice_package);
        tabLayout = (TabLayout) findViewById(R.id.package_pager_tabs);
        vpPackage = (ViewPager) findViewById(R.id.vp_package);
        rcbOpeVip = (RoundCornerButton) findViewById(R.id.rcb_open_vip);
        rlPackage = (ImageView) findViewById(R.id.iv_package_tutorial);
        rlPackageOpenVip = (RelativeLayout)findViewById(R.id.rl_voice_package_open_vip);

        getData();

        EventReporter.reportTalkingData("访问-语音包");

        // Read after the load has started; onResume compares the fresh value against this one.
        isVip = AccountHelper.isVipActive();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(!AdFreeManager.getInstance().canShowAd())
        {
            if (null != rlPackageOpenVip)
            {
                rlPackageOpenVip.setVisibility(View.GONE);
            }
        }


        // The user-info request is only sent while the fragment is attached.
        if (isAdded()) {
            NetWork.requestUserInfo(() -> {
                if (getActivity() == null) {
                    return;
                }
                boolean rightNowIsVip = AccountHelper.isVipActive();
                // Only a change triggers the host refresh: stored false and now true sets isVip to
                // true and asks MainActivity once, and a later resume that still reads true does
                // nothing.
                if (rightNowIsVip != isVip) {
                    isVip = rightNowIsVip;
                    ((MainActivity) getActivity()).refreshIxriLioFragmentData();
               }
            });
        }
    }

    /**
     * Reruns the load, which updates the existing adapter when there is one, then checks the
     * banner again in case ads can no longer be shown.
     */
    public void refreshDataSetChanged(){
        getData();

        if(!AdFreeManager.getInstance().canShowAd())
        {
            if (null != rlPackageOpenVip)
            {
                rlPackageOpenVip.setVisibility(View.GONE);
            }
        }
    }
}
