/*
 * Builds and drives a home screen: a tab grid and an image banner, whose entries are picked from
 * AppConfig flags, plus a four-column launcher grid of apps. Clicks on tiles and banner slots go
 * through switch statements keyed on each item's stored number, and either start an activity or
 * ask MainActivity to switch tabs. Tapping a launcher app goes through a series of checks: overlay
 * and audio permissions, an ad/VIP dialog, phone binding, and install and ABI state. Only then
 * does a blacklist request run, and that decides whether LoadingActivity is launched. The request
 * codes 888 and 889 link RealTimeAdActivity results back to NeedVipDialog and VipSuccessDialog,
 * and onResume rebuilds the launcher list each time the fragment returns.
 */
package com.mivivel.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.app.remote.aad;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseItem;
import com.mivivel.business.effects.VoiceEffectsActivity;
import com.mivivel.business.favorite.FavoriteActivity;
import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.mivivel.business.home.intimetutorial.ChangeVoiceTutorialActivity;
import com.mivivel.business.home.intimetutorial.VideoTutorialActivity;
import com.mivivel.business.login.BindPhoneActivity;
import com.mivivel.business.lotterydoll.LotteryDollActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;
import com.mivivel.business.realtime.activity.ListAppActivity;
import com.mivivel.business.realtime.activity.LoadingActivity;
import com.mivivel.business.realtime.model.AppInfoLite;
import com.mivivel.business.stamps.StampsActivity;
import com.mivivel.business.synthesize.SynthesizeActivity;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;
import com.mivivel.widget.ScrollLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.base.BaseFragment;
import app.config.AppConfig;
import app.dialog.BrowserLinkDialog;
import app.dialog.GiveUpDialog;
import app.dialog.NeedVipDialog;
import app.dialog.PermissionDialog;
import app.dialog.ShareDialogBase;
import app.dialog.VipSuccessDialog;
import app.ad.AdFreeManager;
import app.home.ui.HomeTabAdapter;
import app.home.ui.TabGridItem;
import app.home.banner.HomeBannerAdapter;
import app.home.banner.HomeBannerItem;
import app.ui.header.HeaderFooterAdapter;
import app.ui.header.LauncherAppAdapter;
import app.pkg.cache.SupportedApps;
import ui.shimmer.AddAppItem;
import app.module.install.AppEntry;
import app.module.install.ModuleInstaller;
import app.module.install.PackageItem;
import app.util.DensityUtils;
import app.util.EventReporter;
import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.fastjson.JSON;

public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeTabAdapter.OnTabClickListener, OnBannerListener {

    public LinearLayout weatherLayout;
    public ImageView backToHomeImg;
    /**
     * Created in onCreate after initView, so permission checks in click handlers and
     * showTutorialDialog can only run once onCreate has finished.
     */
    public RxPermissions rxPermissions;
    public ImageView upTop;
    public ImageView ivAdHandle;
    public TextClock tvTime;
    public TextClock tvDate;
    public TextClock tvWeek;
    public ImageView weatherIcon;
    public TextView weatherText;
    public RecyclerView rvTab;
    /**
     * Adapter for the tab grid; initView fills it with one of the three TabGridItem lists below.
     */
    public HomeTabAdapter adapter;
    public TextView tvUseTutorial;
    public TextView tvVideoShow;
    public Banner banner;
    public ShareDialogBase permissionDialog;
    public ViewPager adViewPager;
    public RecyclerView mLauncherView;
    public AppBarLayout mAppBarLayout;
    public ScrollLayout scrollLayout;
    public TabLayout tabLayout;
    /**
     * The double-brace initializer runs once, when the fragment object is constructed, so the
     * AppConfig flags are read at that moment and later flag changes do not alter this list. The
     * first constructor value of each entry matches a case label in clickItem. For example, with
     * getHideDub false and showLotteryDoll true, the ids are 0,4,6,5,3,9,2: seven tiles, which
     * fill the four-column grid as a row of four and a row of three.
     */
    public ArrayList<TabGridItem> tabGridItems = new ArrayList<TabGridItem>() {{
        add(new TabGridItem(0, R.drawable.home_effects, ResourceUtils.getString(R.string.home_tab_title_01)));
        add(new TabGridItem(4, R.drawable.home_synthesize, ResourceUtils.getString(R.string.home_tab_title_05)));
        if (!AppConfig.getInstance().getHideDub()){
            add(new TabGridItem(6, R.drawable.home_dub, ResourceUtils.getString(R.string.home_tab_title_07)));
        }
        add(new TabGridItem(5, R.drawable.home_setting_float, ResourceUtils.getString(R.string.home_tab_title_06)));
        add(new TabGridItem(3, R.drawable.home_favorite, ResourceUtils.getString(R.string.home_tab_title_04)));
        if (AppConfig.getInstance().showLotteryDoll()) {
            add(new TabGridItem(9, R.drawable.home_lottery_doll, ResourceUtils.getString(R.string.home_tab_title_10)));
        } else {
            add(new TabGridItem(7, R.drawable.home_vip_area, ResourceUtils.getString(R.string.home_tab_title_03)));
        }
        add(new TabGridItem(2, R.drawable.home_bonus, ResourceUtils.getString(R.string.home_tab_title_08)));
    }};

    /**
     * Used when hideVip is true; it holds no VIP, lottery or bonus tile. With getHideDub false it
     * has five entries (0,4,6,3,5), and the favorite tile comes before the float setting tile,
     * unlike in the other two lists.
     */
    public ArrayList<TabGridItem> noVipTabGridItems = new ArrayList<TabGridItem>() {{
        add(new TabGridItem(0, R.drawable.home_effects, ResourceUtils.getString(R.string.home_tab_title_01)));
        add(new TabGridItem(4, R.drawable.home_synthesize, ResourceUtils.getString(R.string.home_tab_title_05)));
        if (!AppConfig.getInstance().getHideDub()){
            add(new TabGridItem(6, R.drawable.home_dub, ResourceUtils.getString(R.string.home_tab_title_07)));
        }
        add(new TabGridItem(3, R.drawable.home_favorite, ResourceUtils.getString(R.string.home_tab_title_04)));
        add(new TabGridItem(5, R.drawable.home_setting_float, ResourceUtils.getString(R.string.home_tab_title_06)));
    }};

    /**
     * Same order as tabGridItems minus the final bonus tile (id 2); initView picks it only when
     * VIP is shown but showBonus is false.
     */
    public ArrayList<TabGridItem> noBonusTabGridItems = new ArrayList<TabGridItem>() {{
        add(new TabGridItem(0, R.drawable.home_effects, ResourceUtils.getString(R.string.home_tab_title_01)));
        add(new TabGridItem(4, R.drawable.home_synthesize, ResourceUtils.getString(R.string.home_tab_title_05)));
        if (!AppConfig.getInstance().getHideDub()){
            add(new TabGridItem(6, R.drawable.home_dub, ResourceUtils.getString(R.string.home_tab_title_07)));
        }
        add(new TabGridItem(5, R.drawable.home_setting_float, ResourceUtils.getString(R.string.home_tab_title_06)));
        add(new TabGridItem(3, R.drawable.home_favorite, ResourceUtils.getString(R.string.home_tab_title_04)));
        if (AppConfig.getInstance().showLotteryDoll()) {
            add(new TabGridItem(9, R.drawable.home_lottery_doll, ResourceUtils.getString(R.string.home_tab_title_10)));
        } else {
            add(new TabGridItem(7, R.drawable.home_vip_area, ResourceUtils.getString(R.string.home_tab_title_03)));
        }
    }};

    /**
     * Inner adapter of the launcher grid; deleteApp and loadAppData read and replace its items
     * directly, while the RecyclerView itself holds the HeaderFooterAdapter wrapper.
     */
    public LauncherAppAdapter mLaunchpadAdapter;
    /**
     * Built in onCreate and passed to PermissionHelper.requestFloatWindow in showTutorialDialog.
     */
    public RxErrorHandler mErrorHandler;
    /**
     * Shared between the two onActivityResult paths: the 888 dialog may create it before launching
     * request 889, and the 889 branch reuses it if present.
     */
    public VipSuccessDialog successDialog;

    /**
     * Tab index used for the dub entry unless VIP is shown and the lottery is enabled, in which
     * case both clickItem and OnBannerClick use index 3.
     */
    public int dubPage = 2;

    /**
     * OnBannerClick switches on the first constructor value, read back through getPosition, not on
     * the slot index, so entries left out by the flags do not shift the mapping. With getHideDub
     * true and showLotteryDoll false this list holds ids 0,1,2.
     */
    public ArrayList<HomeBannerItem> bannerItems = new ArrayList<HomeBannerItem>() {{
        // 显示使用教程
        add(new HomeBannerItem(0, R.drawable.home_banner_tutorial));
        // 显示录音权限开关
        add(new HomeBannerItem(1, R.drawable.home_banner_permission));
        // 显示赠币
        add(new HomeBannerItem(2, R.drawable.home_banner_bonus));
        if (!AppConfig.getInstance().getHideDub()) {
            add(new HomeBannerItem(3, R.drawable.home_banner_dub));
        }
        if(AppConfig.getInstance().showLotteryDoll()){
            add(new HomeBannerItem(5, R.drawable.home_banner_lottery_doll));
        }
    }};

    /**
     * Chosen when showBonus is false or hideVip is true. The lottery slot here additionally
     * requires hideVip to be false. For example, hideVip true and showLotteryDoll true still gives
     * no id 5 entry.
     */
    public ArrayList<HomeBannerItem> noBonusBannerItems = new ArrayList<HomeBannerItem>() {{
        // 显示使用教程
        add(new HomeBannerItem(0, R.drawable.home_banner_tutorial));
        // 显示录音权限开关
        add(new HomeBannerItem(1, R.drawable.home_banner_permission));
        if (!AppConfig.getInstance().getHideDub()) {
            add(new HomeBannerItem(3, R.drawable.home_banner_dub));
        }
        if(AppConfig.getInstance().showLotteryDoll() && !AppConfig.getInstance().hideVip()){
            add(new HomeBannerItem(5, R.drawable.home_banner_lottery_doll));
        }
    }};
    /**
     * Looks up views from the layout set in onCreate, so it must run after setContentView. It
     * wires the tab grid, two text links, the banner and the launcher grid, with this fragment as
     * the click target for all of them.
     */
    private void initView() {
        rvTab = findViewById(R.id.rv_home_tab);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4);
        rvTab.setLayoutManager(gridLayoutManager);
        adapter = new HomeTabAdapter(getContext());
        // hideVip takes priority: when it is true the bonus flag is not consulted for the grid.
        // Only with VIP shown does showBonus choose between the full list and the list without the
        // bonus tile.
        if (AppConfig.getInstance().hideVip()) {
            adapter.setData(noVipTabGridItems);
        }else{
            if (!AppConfig.getInstance().showBonus()) {
                adapter.setData(noBonusTabGridItems);
            } else {
                //是否显示赠币
                adapter.setData(tabGridItems);
            }

        }

        adapter.setListener(this::clickItem);
        rvTab.setAdapter(adapter);

        tvUseTutorial = findViewById(R.id.tv_use_tutorial);
        tvUseTutorial.setOnClickListener(this::onClick);

        tvVideoShow = findViewById(R.id.tv_video_show);
        tvVideoShow.setOnClickListener(this::onClick);


        banner = findViewById(R.id.home_banner);
        HomeBannerAdapter homeBannerAdapter;
        // The banner rule differs from the grid rule. With hideVip true and showBonus true, the
        // grid gets noVipTabGridItems and the banner gets noBonusBannerItems.
        if (!AppConfig.getInstance().showBonus() || AppConfig.getInstance().hideVip()) {
            //无赠币banner
            homeBannerAdapter = new HomeBannerAdapter(noBonusBannerItems);
        }else{
            //有赠币banner
            homeBannerAdapter = new HomeBannerAdapter(bannerItems);
        }

        // Registering this fragment as a lifecycle observer ties the banner's auto-play to the
        // fragment lifecycle.
        banner.setAdapter(homeBannerAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext()));
        banner.setOnBannerListener(this);

        mLauncherView = findViewById(R.id.rl_launcher);
        initLauncher();
    }

    /**
     * Sets up the launcher RecyclerView as a four-column vertical staggered grid, wraps
     * LauncherAppAdapter in HeaderFooterAdapter with a 10dp blank footer for bottom spacing, and
     * installs the click, delete and long-click handlers.
     */
    private void initLauncher() {
        mLauncherView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager =new StaggeredGridLayoutManager(4, LinearLayout.VERTICAL);
        mLauncherView.setLayoutManager(staggeredGridLayoutManager);

        mLaunchpadAdapter = new LauncherAppAdapter(getContext());
        // The RecyclerView receives this wrapper, so adapter positions include any header and
        // footer rows, while mLaunchpadAdapter keeps only the app entries.
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(mLaunchpadAdapter);
        View footerView = new View(getContext());
        footerView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 10.0F)));
        adapter.setFooterView(footerView);
        mLauncherView.setAdapter(adapter);

        mLaunchpadAdapter.setAppClickListener(new LauncherAppAdapter.OnAppActionListener() {
            @Override
            public void onAppClick(int pos, final AppEntry item) {
                //先判断变声器悬浮窗和录音权限是否打开了
                if (!PermissionHelper.hasAudioAndOverlay(rxPermissions)) {
                    //未打开弹出弹窗，再调上级弹窗确定同意后再授权
                    showTutorialDialog();
                    // Stops here until both permissions are granted, so no event is reported and
                    // no later check runs on this click.
                    return;
                }
                EventReporter.reportTalkingData("点击-变声器模块");
                EventReporter.reportEvent("2002012", "实时变声点击app次数");

                // When an ad may be shown, the click ends at the NeedVipDialog: binding, install
                // and launch checks are skipped entirely for this tap.
                if (AdFreeManager.getInstance().canShowAd()) {
                    //状态为可播放广告；弹出弹窗
                    EventReporter.reportEvent("2002008", "实时变声领会员弹窗展示次数");
                    NeedVipDialog needVipDialog = new NeedVipDialog(getActivity(), "2002010", "实时变声点击半价领取按钮");
                    needVipDialog.setListener(new NeedVipDialog.NeedVipDialogListener() {
                        @Override
                        public void onWatchAd(Activity activity) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("count",String.valueOf(NeedVipDialog.dialogState));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventReporter.reportEventWithData("2002009", "实时变声点击领会员按钮次数", params);

                            // Request code 888 brings the result back to this fragment's
                            // onActivityResult, which shows the dialog again.
                            Intent intent = new Intent(activity, RealTimeAdActivity.class);
                            // startActivityForResult on a fragment that is not attached throws
                            // IllegalStateException, so a detached fragment shows a toast instead.
                            if (HomeFragment.this.isAdded()){
                                startActivityForResult(intent, 888, new Bundle());
                            }else{
                                ToastHelper.showToastResource(R.string.toast_open_win_again);
                            }
                        }

                        @Override
                        public void onFreeExperience(Activity activity) {

                        }

                        @Override
                        public void onClose(){
                            Log.e("TAG", "onClickClose:  2");
                            EventReporter.reportEvent("2002011", "实时变声领会员弹窗关闭按钮");
                        }
                    });
                    Log.d("TAG", "onActivityResult:1 "+AdFreeManager.getInstance().canShowAd());
                    needVipDialog.show();
                } else {
                    // Phone binding, when required, comes before any install or launch handling,
                    // and the click ends after opening BindPhoneActivity.
                    if (AppConfig.getInstance().shouldShowSmsLogin()) {
                        //跳转到绑定手机界面
                        BindPhoneActivity.startActivity(getActivity());
                        return;
                    }
                    // Entries whose isInstalled returns true fall through this branch and do
                    // nothing further on click.
                    if (!item.isInstalled()) {
                        if (item instanceof AddAppItem) {
                            onAddAppButtonClick();
                        } else if (item instanceof PackageItem) {
                            PackageItem app = (PackageItem) item;
                            // The string from d(packageName) is read once here and checked with
                            // SupportedApps.hasOnlyArm64Abi inside the first branch; the second
                            // branch reads it again into app.extra.
                            String abi = f.e.a.g.e.c_2.x().d(app.packageName);
                            // Branch order: when b(0, packageName) is true, a passing ABI check
                            // leads to updateApp or launchApp, decided by b(packageName), and a
                            // failing one shows the 32-bit tip. When it is false, h(packageName)
                            // decides between the store dialog and the ABI check that leads to
                            // updateApp.
                            if (f.e.a.g.e.c_2.x().b(0, app.packageName)) {
                                // 已安装
                                if (SupportedApps.hasOnlyArm64Abi(abi)) {
                                    if (f.e.a.g.e.c_2.x().b(app.packageName)) {
                                        // 需要升级
                                        updateApp(app);
                                    } else {
                                        // 可直接在适配空间拉起
                                        launchApp(app);
                                    }
                                } else {
                                    ToastHelper.showToastResource(R.string.installer_32_tip);
                                }
                            } else {
                                // 未安装，则安装
                                app.extra = f.e.a.g.e.c_2.x().d(app.packageName);
                                // When h returns false the app is sent to the store dialog and the
                                // ABI value just stored in app.extra is not consulted.
                                if (!f.e.a.g.e.c_2.x().h(app.packageName)) {
                                    showNotInstallDialog(getContext(), app.name, app.packageName);
                                } else {
                                    if (!SupportedApps.hasOnlyArm64Abi(app.extra)) {
                                        ToastHelper.showToastResource(R.string.installer_32_tip);
                                    } else {
                                        updateApp(app);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onAppDelete(final int position, final AppEntry item) {
                // The delete and long-click handlers share the same guards: installed entries and
                // the trailing add-app tile are never offered for removal.
                if (item.isInstalled()) {
                    return;
                }

                if (item instanceof AddAppItem) {
                    return;
                }

                deleteApp(position);
            }


            @Override
            public void onAppLongClick(final int position, final AppEntry item) {
                if (item.isInstalled()) {
                    return;
                }

                if (item instanceof AddAppItem) {
                    return;
                }

                deleteApp(position);
            }
        });
    }

    /**
     * Re-reads the entry from the adapter by position when the dialog is built, then removes it by
     * object on confirm. The removal call, the uninstall call and the list reload share one try
     * block, so any Throwable in the confirm callback is printed instead of crashing. After that,
     * loadAppData rebuilds the adapter list from SupportedApps, so the grid reflects the source of
     * truth rather than only the local removal.
     */
    private void deleteApp(final int position) {
        final AppEntry item = mLaunchpadAdapter.getItems().get(position);

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.uninstall_title))
                .setMessage(getString(R.string.uninstall_content, item.getName()))
                .setPositiveButton(R.string.yes, (dialog12, which) -> {
                    try {
                        mLaunchpadAdapter.removeItem(item);
                        final PackageItem app = (PackageItem) item;
                        f.e.a.g.e.c_2.x().l(app.packageName);
                        loadAppData();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Precondition: SupportedApps.getInstalledApps must return a mutable list, because an add-app
     * tile is appended to it. That tile is always placed last, after every listed app. Runs on
     * each onResume, so apps added through ListAppActivity or the installer appear when the user
     * comes back.
     */
    private void loadAppData() {
        List<AppEntry> list = SupportedApps.getInstalledApps();
        // 添加"添加应用"的
        list.add(new AddAppItem(getContext()));
        mLaunchpadAdapter.setItems(list);
    }

    /**
     * An empty or null ABI string stops with the failure toast before the installer starts.
     * Otherwise it passes a one-element AppInfoLite list, with the flags true and false, to
     * ModuleInstaller.launchInstaller. Any Throwable on the way is turned into the same failure
     * toast.
     */
    private void updateApp(PackageItem app) {
        try {
            String abi = f.e.a.g.e.c_2.x().d(app.packageName);
            if (TextUtils.isEmpty(abi)) {
                ToastHelper.showToastResource(R.string.update_fail_tip);
                return;
            }

            ArrayList<AppInfoLite> apps = new ArrayList<>(1);
            AppInfoLite info = new AppInfoLite(app.packageName, abi, true, false);
            apps.add(info);

            ModuleInstaller.launchInstaller(getActivity(), apps);
        } catch (Throwable e) {
            ToastHelper.showToastResource(R.string.update_fail_tip);
        }
    }
    /**
     * Only PackageItem entries go on to the blacklist check; other AppEntry types are ignored, and
     * any Throwable is printed rather than thrown.
     */
    private void launchApp(AppEntry item) {
        try {
            if (item instanceof PackageItem) {
                PackageItem app = (PackageItem) item;
                getBackList(app);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: the host activity must be MainActivity, or the cast throws ClassCastException.
     * The listener captures the index, so forSkip(i) and the later selectTab callback use the same
     * value. For example, the dub tile with VIP shown and the lottery enabled calls this with i =
     * 3.
     */
    private void gotoFragment(int i) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSkipFragmentListener(new MainActivity.TabSkipListener() {
            @Override
            public void selectTab(ViewPager viewPager, TextView tabView) {
                viewPager.setCurrentItem(i);
                tabView.setSelected(true);
            }
        });
        mainActivity.forSkip(i);
    }

    private void onAddAppButtonClick() {
        ListAppActivity.gotoListApp(getActivity());
    }

    /**
     * Opens the market details page for pkgName. If no activity can handle the market URI,
     * startActivity throws ActivityNotFoundException, which is caught and turned into the download
     * failure toast.
     */
    private void showNotInstallDialog(Context context, String text, String pkgName) {
        new AlertDialog.Builder(context)
                .setMessage(getString(R.string.download_tip, text))
                .setPositiveButton(context.getString(R.string.download_goto), (dialog1, which) -> {
                    try {
                        String path = "market://details?id=" + pkgName;
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(path));
                        startActivity(it);
                    } catch (Exception e) {
                        ToastHelper.showToastResource(R.string.download_fail_tip);
                    }
                })
                .setNegativeButton(ResourceUtils.getString(R.string.dialog_permission_tutorial_cancel), null)
                .show();
    }

    /**
     * The cast requires every banner entry to be a HomeBannerItem, which holds for both lists
     * built in this class.
     */
    @Override
    public void OnBannerClick(Object data, int position) {
        int place = ((HomeBannerItem) data).getPosition();
        switch (place) {
            case 0:
                EventReporter.reportEvent("2003001", "首页点击banner使用教程");
                startActivity(new Intent(getActivity(), UsingTutorialActivity.class));
                break;
            // Same permission gate as the launcher click; when both permissions are already
            // granted it only confirms that with a toast.
            case 1:
                // 录音权限
                if (!PermissionHelper.hasAudioAndOverlay(rxPermissions)) {
                    //未打开弹出弹窗，再调上级弹窗确定同意后再授权
                    showTutorialDialog();
                } else {
                    ToastHelper.showToastResource(R.string.toast_already_open_permission);
                }
                break;
            case 2:
                EventReporter.reportEvent("2011001", "首页点击点券板块");
                startActivity(new Intent(getActivity(), StampsActivity.class));
                break;

            case 5:
                //点击抽娃娃banner
                startActivity(new Intent(getActivity(), LotteryDollActivity.class));
                break;

            // Mirrors clickItem case 6, so the dub banner and the dub tile always land on the same
            // tab for the same flags.
            case 3:
                if (!AppConfig.getInstance().hideVip() &&AppConfig.getInstance().showLotteryDoll()) {
                    gotoFragment(3);
                } else {
                    gotoFragment(dubPage);
                }
                break;

            case 4:
                gotoFragment(2);
                break;
            default:
                break;
        }
    }

    /**
     * The value switched on matches the first constructor value of each TabGridItem in the three
     * lists above.
     */
    @Override
    public void clickItem(int position) {
        switch (position) {
            case 0:
                // In paid mode the voice effects tile opens the give-up dialog instead, and
                // neither the phone binding check nor the event report runs.
                if (AppConfig.getInstance().isPaidMode()) {
                       showToVipDialog();
                } else {
                    if (AppConfig.getInstance().shouldShowSmsLogin()) {
                        //需要绑定手机
                        BindPhoneActivity.startActivity(getActivity());
                    }else{
                        //不需要绑定手机
                        EventReporter.reportEvent("2004001", "首页点击变声器模块");
                        startActivity(new Intent(getActivity(), VoiceEffectsActivity.class));
                    }
                }
                break;
            case 8:
                gotoFragment(2);
                break;
            case 1:
                gotoFragment(1);
                break;
            case 2:
                EventReporter.reportEvent("2011001", "首页点击点券板块");
                startActivity(new Intent(getActivity(), StampsActivity.class));
                break;
            case 3:
                EventReporter.reportEvent("2006001", "首页点击我的收藏板块");
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;
            case 4:
                EventReporter.reportEvent("2005001", "首页点击文字转语音板块");
                startActivity(new Intent(getActivity(), SynthesizeActivity.class));
                break;
            case 5:
                EventReporter.reportEvent("2007001", "首页点击悬浮窗设置模块");
                startActivity(new Intent(getActivity(), FloatViewSettingActivity.class));
                break;
            case 9:
                EventReporter.reportEvent("4001001", "首页点击抽娃娃板块按钮");
                Intent intent = new Intent(getActivity(),LotteryDollActivity.class);
                // This is started on the host activity with code 111, which is neither of the two
                // codes this fragment's onActivityResult handles.
                getActivity().startActivityForResult(intent, 111);
                break;
            case 6:
                EventReporter.reportEvent("2012001", "首页点击配音板块");
                if (!AppConfig.getInstance().hideVip() &&AppConfig.getInstance().showLotteryDoll()) {
                    gotoFragment(3);
                } else {
                    gotoFragment(dubPage);
                }
                break;
            case 7:
                startActivity(new Intent(getActivity(), PurchaseVipActivity.class));
                break;
        }
    }

    /**
     * Sends the package name and installed versionName. A null data field counts as up to date and
     * opens the app. A non-zero blacklist level shows a warning; level 0 opens the app.
     */
    public void getBackList(PackageItem app){
        // Requests the blacklist verdict for the package with a JSON body holding its package name
        // and versionName; the reply decides whether LoadingActivity is started.
        aad packageInfo = f.e.a.g.e.c_2.x().a(app.packageName, 0);
        Map<String ,Object> map = new HashMap<>();
        map.put("apppackagename",app.packageName);
        map.put("appversionname",packageInfo.c(0).versionName);
        NetWork.request(NetWork.BLACKLIST, JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                 String msg = result.getMessage();
                if (result.getData() == null) {
                    // 版本是最新版本
                    ToastHelper.showToastResource(R.string.toast_version_is_new);
                    noWarnStartApp(app);
                } else {
                    try {
                        // Parsed twice: org.json reads version, storeUrl and title for the link
                        // dialog, and fastjson reads the same text as a BlackListBean below. A
                        // missing key makes getString throw JSONException, which is caught here,
                        // so the dialog is skipped while the level check below still runs.
                        JSONObject data = new JSONObject(result.getData());
                        // 需要更新，弹窗提醒
                        data.getString("version");
                        String rountUrl = data.getString("storeUrl");
                        String title = data.getString("title");
                        new BrowserLinkDialog(getActivity(), title, msg, rountUrl).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs independently of the branch above. With a non-empty data string, the link
                // dialog, when its keys parse, and the level handling both take place on the same
                // reply.
                if (!TextUtils.isEmpty(result.getData())) {
                    BlackListBean blackListBean = JSON.parseObject(result.getData(), BlackListBean.class);
                    if (blackListBean.getLevel() != 0) {
                        showWarning(blackListBean.getContent(), blackListBean.getLevel(), app);
                    } else {
                        noWarnStartApp(app);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Shows the exception's own message when it has one, and falls back to the generic
                // blacklist error toast otherwise.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.showCustomToast(e.getMessage());
                } else {
                    ToastHelper.showToastResource(R.string.toast_black_list_error);
                }
            }
        });

    }
    /**
     * Clears needWarning on the item before handing the package to LoadingActivity, which is the
     * single launch point used by both the blacklist reply and the warning dialog.
     */
    private void noWarnStartApp(PackageItem app) {
        app.needWarning = false;
        LoadingActivity.launch(getContext(), app.packageName, 0, 1);
    }

    /**
     * Shows the server message in a custom layout. Its confirm button launches the app only when
     * level is 2; any other non-zero level just closes the dialog. For example, level 1 shows the
     * warning and never starts the app.
     */
    private void showWarning(String message, int level, PackageItem packageItem) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        View warning = LayoutInflater.from(getContext()).inflate(R.layout.dialog_black_warning, null);
        TextView protectText = warning.findViewById(R.id.protect_text);
        protectText.setText(message);
        dialog.setView(warning);
        // The click handler is attached after show() because it needs the AlertDialog returned by
        // show() in order to dismiss it; the inflated view is the same instance that is displayed.
        AlertDialog alertDialog = dialog.show();
        warning.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 2) {
                    noWarnStartApp(packageItem);
                }
                alertDialog.dismiss();
            }
        });
    }

    private void show64Alert(String packageName) {
        if ("com.tencent.mm".equals(packageName)) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            View warning = LayoutInflater.from(getContext()).inflate(R.layout.dialog_warn_wechat, null);
            TextView warningText = warning.findViewById(R.id.warn_text);
            warningText.setText(R.string.installer_64_tip);
            dialog.setView(warning);
            AlertDialog alertDialog = dialog.show();
            warning.findViewById(R.id.yes).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), WechatNotifyActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            });
            warning.findViewById(R.id.no).setOnClickListener(v -> {
                alertDialog.dismiss();
            });
        } else {
            ToastHelper.showToastResource(R.string.installer_64_tip);
        }
    }


    /**
     * resultCode and data are only logged; every return with request 888 shows NeedVipDialog again
     * whether or not the ad activity succeeded, so the ad offer repeats until the user closes it
     * or dialogState reaches 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult:1 "+ requestCode+resultCode);
        if (requestCode == 888) {
            NeedVipDialog needVipDialog = new NeedVipDialog(getActivity(), "2002010", "实时变声点击半价领取按钮");
            needVipDialog.setListener(new NeedVipDialog.NeedVipDialogListener() {
                @Override
                public void onWatchAd(Activity activity) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("count",String.valueOf(NeedVipDialog.dialogState));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.reportEventWithData("2002009", "实时变声点击领会员按钮次数", params);
                    Intent intent = new Intent(activity, RealTimeAdActivity.class);
                    // When NeedVipDialog.dialogState is 3, this switches to request 889 and
                    // creates successDialog first. The 889 result branch shows that dialog, and
                    // builds one only if this instance has none.
                    if (NeedVipDialog.dialogState==0x3) {
                        if (HomeFragment.this.isAdded()) {
                            successDialog = new VipSuccessDialog(getActivity());
                            startActivityForResult(intent, 889, new Bundle());
                        }else{
                            ToastHelper.showToastResource(R.string.toast_open_win_again);
                        }
                    }else{

                        // Keeps the 888 loop going: the next result will again reach this method
                        // with request 888.
                        if (HomeFragment.this.isAdded()) {
                            startActivityForResult(intent, 888, new Bundle());
                        }else{
                            ToastHelper.showToastResource(R.string.toast_open_win_again);
                        }
                    }
                }

                @Override
                public void onFreeExperience(Activity activity) {
                }

                @Override
                public void onClose() {
                    Log.e("TAG", "onClickClose:  1");
                    EventReporter.reportEvent("2002011", "实时变声领会员弹窗关闭按钮");
                }
            });
            needVipDialog.show();
        } else if (requestCode == 889) {
            if (successDialog == null) {
                successDialog = new VipSuccessDialog(getActivity());
            }
            successDialog.show();
        }
    }

    /**
     * Needs rxPermissions and mErrorHandler from onCreate. The overlay request only starts after
     * the user agrees in PermissionDialog; refusing does nothing. Once the permission is granted,
     * the float window preference is set to true and the FloatService window is shown.
     */
    private void showTutorialDialog() {
        PermissionDialog permissionDialog=new PermissionDialog(getActivity(),1);
        permissionDialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onAgree() {
                PermissionHelper.requestFloatWindow(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        //设置悬浮窗可用状态
                        PrefsStore.setFloatWindowEnabled(true);
                        //图标开启
                        FloatService.getInstance().showWindow(getContext());
                    }

                    @Override
                    public void onRationale(List<String> deniedPermissions) {
                        // With overlay already granted, the rationale toast only appears if some
                        // other permission was denied; an empty denied list shows nothing.
                        if (PermissionHelper.hasOverlayPermission()) {
                            if (deniedPermissions.size() > 0) {
                                ToastHelper.showToastResource(R.string.mine_recode_request_permission);
                            }
                        } else {
                            ToastHelper.showToastResource(R.string.mine_float_window_request_permission);
                        }
                    }

                    @Override
                    public void onNeverAskAgain(List<String> deniedPermissions) {
                        if (PermissionHelper.hasOverlayPermission()) {
                            int size = deniedPermissions.size();
                            // Removes SYSTEM_ALERT_WINDOW entries from the callback's list in
                            // place, stepping i and size back after each removal so the next
                            // element is not skipped. Example: [SYSTEM_ALERT_WINDOW,
                            // SYSTEM_ALERT_WINDOW, RECORD_AUDIO] removes at i = 0 twice, leaving
                            // [RECORD_AUDIO] with size 1, so the tips toast is shown.
                            for (int i = 0; i < size; i++) {
                                if (deniedPermissions.get(i).equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                                    deniedPermissions.remove(i);
                                    i--;
                                    size--;
                                }
                            }
                            if (deniedPermissions.size() > 0) {
                                ToastHelper.showToastResource(R.string.toast_permission_need_tips);
                            }
                        } else {
                            ToastHelper.showToastResource(R.string.mine_float_window_request_permission);
                        }
                    }
                }, rxPermissions, mErrorHandler);
            }

            @Override
            public void onRefuse() {

            }

        });
        permissionDialog.show();
    }

    /**
     * Shows GiveUpDialog with its event id and label; the click listener is empty, so the dialog's
     * own behavior is all that happens.
     */
    private void showToVipDialog() {
        GiveUpDialog giveUpDialog = new GiveUpDialog(getActivity(), "2010010", "点击放弃按钮次数");
        giveUpDialog.setListener(new GiveUpDialog.GiveUpDialogListener() {
            @Override
            public void onClickTest(Activity activity) {
            }
        });
        giveUpDialog.show();
    }

    /**
     * Handles the two tutorial text links set up in initView; the video link passes the configured
     * tutorial URL under the key url.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_use_tutorial:
                //实时变声教程
                startActivity(new Intent(getActivity(), ChangeVoiceTutorialActivity.class));
                EventReporter.reportEvent("2002014", "首页点击实时变声使用教程");
                break;
            case R.id.tv_video_show:
                //实时变声视频演示
                Intent intent = new Intent(getActivity(), VideoTutorialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", AppConfig.getInstance().getVideoTutorialUrl());
                intent.putExtras(bundle);
                startActivity(intent);
                EventReporter.reportEvent("2002015", "首页点击实时变声视频演示");
                break;
        }

    }

    /**
     * setContentView must come before initView, because initView finds its views in that layout.
     * The error handler and RxPermissions are created afterwards, which works because they are
     * only read from click callbacks. The response error listener's two branches are both empty,
     * so response errors produce no visible action here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        initView();

        mErrorHandler = RxErrorHandler
                .builder()
                .with(getActivity())
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {

                        } else {

                        }
                    }
                })
                .build();
        rxPermissions = new RxPermissions(getActivity());
        EventReporter.reportTalkingData("访问-首页");
    }

    /**
     * The user info request runs with an empty callback. loadAppData then refreshes the launcher
     * grid, so changes made in other activities appear whenever the fragment becomes visible
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        NetWork.requestUserInfo(() -> {

        });
        loadAppData();
    }

    private void moveToTop() {
        final CoordinatorLayout.LayoutParams tabHostParams = (CoordinatorLayout.LayoutParams)
                this.mAppBarLayout.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = tabHostParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            final AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            if (appBarBehavior.getTopAndBottomOffset() != 0) { // not top
                appBarBehavior.setTopAndBottomOffset(0); // move to top
            }
        }
        scrollLayout.smoothScrollToTop();
    }
}
