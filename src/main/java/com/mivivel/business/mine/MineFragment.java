/*
 * Builds the mine screen and keeps it in step with account, VIP and float-window state. onCreate
 * inflates the layout, fills two settings lists, wires the click handlers and sets the user and
 * VIP views; onResume then re-syncs the float switch, the account views and the delay text. The
 * first list's adapter is a static field shared with FloatPermissionCallback and SwitchListener,
 * which change its first item's switch. updateFloatWindowStatus turns that switch into the saved
 * flag, the window's visibility and an event report. The free-VIP flow loops through GiveUpDialog
 * and DailyFreeAdActivity with request codes 1003 and 1004, and the logout screen returns with
 * code 650.
 */
package com.mivivel.business.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.benefit.CashOutHistoryActivity;
import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.business.login.BindPhoneActivity;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.main.DailyFreeAdActivity;
import com.mivivel.business.mine.minenews.MineNewsActivity;
import com.mivivel.business.mine.minevoice.MineVoiceActivity;
import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;
import com.mivivel.business.payAhead.FreeExperienceActivity;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;
import com.mivivel.widget.button.RoundCornerButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.base.BaseFragment;
import app.config.AppConfig;
import app.dialog.BrowserLinkDialog;
import app.dialog.DelayDurationDialog;
import app.dialog.GiveUpDialog;
import app.dialog.ShareDialog;
import app.dialog.VipSuccessDialog;
import app.mine.MineListAdapter;
import app.mine.MineListItem;
import app.mine.VipStatusRefresher;
import app.resource.ResourceUtils;
import app.util.DeviceInfo;
import app.util.EventReporter;
import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.ToastHelper;

import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This is created in onCreate before getOneData runs, because that method and initFloatItem
     * pass it to PermissionHelper; PermissionCallback also reads it to request the float-window
     * permission.
     */
    public RxPermissions rxPermissions;
    public ListView lvMineOne;
    public ListView lvMineTwo;
    /**
     * This field is static, so FloatPermissionCallback can reach it without a fragment reference;
     * each onCreate replaces it, so it always points at the adapter of the most recently created
     * fragment.
     */
    public static MineListAdapter adapterOne;
    public MineListAdapter adapterTwo;
    /**
     * This is built on the third give-up in the 1003 handler, or lazily in the 1004 handler, and
     * shown when the ad screen returns with code 1004.
     */
    public VipSuccessDialog successDialog;

    public TextView tvUserName;
    public TextView tvUserId;
    public Button btnFreeVip;
    public TextView tvVipTime;
    public ImageView ivPurchaseExit;
    public RoundCornerButton rcbExitApp;
    public RelativeLayout rlVipShow;
    public RelativeLayout rlFreeVipShow;
    /**
     * PermissionCallback passes this to PermissionHelper.requestFloatWindow as the error handler
     * for the permission request.
     */
    public RxErrorHandler mErrorHandler;

    /* 联调包 */
    public TextView tvBenefit;
    public TextView tvNews;
    public TextView tvRecord;
    /**
     * This sets how many avatar taps must fall inside DURATION milliseconds to send the
     * joint-debug report.
     */
    public int COUNTS = 5;
    /**
     * This holds the uptime of the last COUNTS avatar taps, oldest at index 0 and newest at the
     * end.
     */
    public long[] mHits = new long[COUNTS];
    public long DURATION = 2000;

    /**
     * This is looked up again on every refreshVip call instead of in onCreate.
     */
    public TextView phoneInfo;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every findViewById call below depends on it.
        setContentView(R.layout.fragment_mine);
        // 异常全局处理
        mErrorHandler = RxErrorHandler
                .builder()
                .with(getActivity())
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        boolean isUnknownHost = t instanceof UnknownHostException;
                    }
                })
                .build();
        // 权限申请
        rxPermissions = new RxPermissions(this);

        // 数据准备
        adapterOne = new MineListAdapter(R.layout.item_mine_update);
        // Both adapters exist before getOneData and getTwoData fill them; getOneData reads
        // rxPermissions, so the RxPermissions line above must stay ahead of it.
        adapterTwo = new MineListAdapter(R.layout.item_mine_update);
        // 设置列表数据
        getOneData();
        getTwoData();

        // 设置悬浮窗开关按钮回调
        adapterOne.setListListener(mineListener);
        // 设置 UI 初始状态
        initFloatItem();

        // 设置免费 VIP 按钮的点击效果
        btnFreeVip = (Button) findViewById(R.id.btn_mine_free_vip);
        btnFreeVip.setOnClickListener(this);

        tvVipTime = (TextView) findViewById(R.id.tv_mine_free_vip);

        rcbExitApp = (RoundCornerButton) findViewById(R.id.rcb_exit_app);
        rcbExitApp.setOnClickListener(this);
        // For an active VIP, the button shows the already-VIP label, and the expiry text uses the
        // first 11 characters of the expiry date, so that string must be at least 11 long or
        // substring throws.
        if (AccountHelper.isVipActive()) {
            btnFreeVip.setText(R.string.mine_already_vip);
            tvVipTime.setText(String.format(app.resource.ResourceUtils.getString(R.string.vip_expiration_recharged), AccountHelper.getVipExpireDate().substring(0, 11)));
        }
        // 设置充值入口按钮
        ivPurchaseExit = (ImageView) findViewById(R.id.iv_purchase_vip_exit);
        ivPurchaseExit.setOnClickListener(this);


        tvUserName = (TextView) findViewById(R.id.tv_mine_user_name);
        tvUserName.setOnClickListener(this);

        rlVipShow = (RelativeLayout) findViewById(R.id.rl_mine_vip_show);

        // The VIP panel is hidden unless the payment mode is MODE_FREE; audit mode hides it as
        // well and makes the purchase entry invisible while keeping its layout space.
        if (AppConfig.getInstance().getPaymentMode() != AppConfig.PaymentMode.MODE_FREE){
            rlVipShow.setVisibility(View.GONE);

        }
        if (AppConfig.getInstance().isAuditMode()) {
            rlVipShow.setVisibility(View.GONE);
            ivPurchaseExit.setVisibility(View.INVISIBLE);
        }
        tvUserName.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_name), AccountHelper.getUserName()));

        tvUserId = (TextView) findViewById(R.id.tv_mine_user_id);
        tvUserId.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_id), AccountHelper.getCode()));

        lvMineOne = (ListView) findViewById(R.id.lv_mine_one);
        lvMineTwo = (ListView) findViewById(R.id.lv_mine_two);

        // Item positions in the two adapters are what the click listeners switch on, so the
        // adapters are bound only after they are filled.
        lvMineOne.setAdapter(adapterOne);
        lvMineTwo.setAdapter(adapterTwo);

        lvMineOne.setOnItemClickListener(onItemClickListenerOne);
        lvMineTwo.setOnItemClickListener(onItemClickListenerTwo);

        // 连续点击头像触发联调上报
        ImageView ibMineAvatar = (ImageView) findViewById(R.id.ib_mine_avatar);
        ibMineAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shifts the window left by one and records the new time at the end, so
                // index 0 then holds the tap made COUNTS-1 taps earlier.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // The check fires when the oldest of the five taps is within DURATION of now; for
                // taps at 1000, 1300, 1600, 1900 and 2200 ms, 1000 is at least 2200 minus 2000,
                // which is 200, so the report is sent.
                if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
                    EventReporter.reportAdEvent("5001001", "联调测试上报", null);
                    ToastHelper.showCustomToastView("联调信息已添加，请联系联调人员", 1);
                    // A fresh array drops the recorded taps, so another full run of taps is needed
                    // before the report fires again.
                    mHits = new long[COUNTS];
                }
            }
        });
        tvBenefit = (TextView) findViewById(R.id.tv_mine_benefit);
        tvNews = (TextView) findViewById(R.id.tv_mine_news);
        tvRecord = (TextView) findViewById(R.id.tv_mine_benefit_record);
        //监听器
        tvBenefit.setOnClickListener(this::onClick);
        tvNews.setOnClickListener(this::onClick);
        tvRecord.setOnClickListener(this::onClick);

        //页面访问统计
        EventReporter.reportTalkingData("访问-个人中心页");
    }

    @Override
    public void onResume() {
        // These run on every resume, so changes made on other screens, such as login or the delay
        // dialog, show up when the user comes back.
        super.onResume();
        // 检查是否有悬浮窗权限
        initFloatItem();
        // 刷新 VIP 状态时间
        refreshVip();
        updateDelayInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1003 means the daily free ad screen has returned; the give-up dialog is offered
        // again, which makes the free-VIP flow a loop.
        if (requestCode == 1003) {
            GiveUpDialog giveUpDialog = new GiveUpDialog(getActivity(), "2010010", "点击放弃按钮次数");
            giveUpDialog.setListener(new GiveUpDialog.Listener() {

                @Override
                public void onGiveUp(Activity activity) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("count", String.valueOf(GiveUpDialog.freeAdCount));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.reportEventWithData("2010007", "我的模块点击免费领取按钮", params);
                    Intent intent = new Intent(activity, DailyFreeAdActivity.class);
                    intent.putExtra("des", "个人中心免费领会员");
                    intent.putExtra("pos", "3007");
                    // Once GiveUpDialog.freeAdCount reaches 3, the ad screen is started with code
                    // 1004, so its return shows the VIP success dialog; any other count uses 1003
                    // and comes back to this handler.
                    int giveUpNum = GiveUpDialog.freeAdCount;
                    if (giveUpNum == 3) {
                        // Fragment.startActivityForResult needs the fragment to be attached, so a
                        // detached fragment shows a toast instead.
                        if (isAdded()) {
                            successDialog = new VipSuccessDialog(getActivity());
                            MineFragment.this.startActivityForResult(intent, 1004, new Bundle());
                        } else {
                            ToastHelper.showToastResource(R.string.toast_open_win_again);
                        }
                    } else {
                        if (isAdded()) {
                            MineFragment.this.startActivityForResult(intent, 1003, new Bundle());
                        } else {
                            ToastHelper.showToastResource(R.string.toast_open_win_again);
                        }
                    }
                }
            });
            giveUpDialog.show();
        } else if (requestCode == 1004) {
            // 刷新 VIP 状态时间
            refreshVip();
            // successDialog is prepared in the third-give-up branch of the 1003 handler; a
            // recreated fragment builds it here instead.
            if (successDialog == null) {
                successDialog = new VipSuccessDialog(getActivity());
            }
            successDialog.show();
        } else if (requestCode == 650) {
            // Code 650 comes from LogoutActivity; only a result that carries an Intent finishes
            // the activity and exits the process, while a null result leaves the screen as it is.
            if (data != null) {
                getActivity().finish();
                System.exit(0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mine_free_vip:
                // 免费 VIP 按钮的点击效果
                if (AdFreeManager.getInstance().canShowAd()) {
                    EventReporter.reportEvent("2010005", "个人中心免费会员按钮");
                    GiveUpDialog giveUpDialog = new GiveUpDialog(getActivity(), "2010010", "点击放弃按钮次数");
                    giveUpDialog.setListener(new GiveUpDialog.Listener() {

                        @Override
                        public void onGiveUp(Activity activity) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("count", String.valueOf(GiveUpDialog.freeAdCount));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventReporter.reportEventWithData("2010007", "我的模块点击免费领取按钮", params);
                            Intent intent = new Intent(activity, DailyFreeAdActivity.class);
                            intent.putExtra("des", "个人中心免费领会员");
                            intent.putExtra("pos", "3007");
                            if (isAdded()) {
                                // This starts the first pass of the loop; onActivityResult picks
                                // it up under code 1003.
                                MineFragment.this.startActivityForResult(intent, 1003, new Bundle());
                            } else {
                                ToastHelper.showToastResource(R.string.toast_open_win_again);
                            }
                        }
                    });
                    giveUpDialog.showWithEvent("2010006", "我的模块点击每日会员弹出");
                }
                break;
            case R.id.iv_purchase_vip_exit:
                startActivity(new Intent(getContext(), PurchaseVipActivity.class));
                EventReporter.reportEvent("2010002", "个人中心会员充值入口");
                break;
            case R.id.rcb_exit_app:
                // With no bound phone number, the exit button opens phone binding; with a number,
                // it dismisses the float window, clears the SMS account and finishes the activity.
                if (TextUtils.isEmpty(AccountHelper.getAccSmsNumber())) {
                    BindPhoneActivity.startActivity(getContext());
                } else {
                    FloatService.getInstance().dismissWindow();
                    AccountHelper.setAccSms(false, "");
                    getActivity().finish();
                }
                break;
            case R.id.tv_mine_user_name:
                // This matches the not-logged-in label that refreshVip writes, so only that state
                // opens the login screen.
                if(tvUserName.getText().equals("未登录")){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_mine_benefit:
                startActivity(new Intent(getContext(), DubBenefitActivity.class));
                EventReporter.reportEvent("2010015", "点击我的收益");
                break;
            case R.id.tv_mine_news:
                startActivity(new Intent(getContext(), MineNewsActivity.class));
                EventReporter.reportEvent("2010016", "点击我的消息");
                break;
            case R.id.tv_mine_benefit_record:
                startActivity(new Intent(getContext(),CashOutHistoryActivity.class));
                EventReporter.reportEvent("2010017", "点击提现记录");
        }
    }

    // 获取列表第一项所有设置菜单的数据
    private void getOneData() {
        // The switch starts on only when the saved flag is set and both the audio and overlay
        // permissions are held.
        boolean isSwitchOne = PrefsStore.isFloatWindowEnabled() && PermissionHelper.hasAudioAndOverlay(rxPermissions);

        // This order fixes positions 0 to 2, which onItemClickListenerOne, initFloatItem (item 0)
        // and updateDelayInfo (item 1) rely on.
        adapterOne.addItem(new MineListItem(R.drawable.mine_float_window_new, R.string.item_mine_title_01, null, isSwitchOne, true,false));
        adapterOne.addItem(new MineListItem(R.drawable.mine_delay_new, R.string.item_mine_title_02, null, false, false,false));
        adapterOne.addItem(new MineListItem(R.drawable.mine_voice_new, R.string.item_mine_title_04, null, false, false,false));
    }

    // 获取列表第二项所有设置菜单的数据
    private void getTwoData() {
        // This order fixes positions 0 to 9 for onItemClickListenerTwo; adding or moving an item
        // shifts every later case.
        adapterTwo.addItem(new MineListItem(R.drawable.mine_share, R.string.item_mine_title_03, null, false, false,false));
        adapterTwo.addItem(new MineListItem(R.drawable.mine_tutorial, R.string.item_mine_title_05, null, false, false,false));
        adapterTwo.addItem(new MineListItem(R.drawable.mine_qq_group, R.string.item_mine_title_06, null, false, false,false));
        adapterTwo.addItem(new MineListItem(R.drawable.mine_feedback, R.string.item_mine_title_07, null, false, false,false));
        adapterTwo.addItem(new MineListItem(R.drawable.mine_complaint, R.string.item_mine_title_08, null, false, false,false));
        adapterTwo.addItem(new MineListItem(R.drawable.mine_privacy, R.string.item_mine_title_09, null, false, false, false));
        adapterTwo.addItem(new MineListItem(R.drawable.mine_user_agreement, R.string.item_mine_title_10, null, false, false, false));
        // The version item's description comes from the mine_version format filled with the
        // installed version name.
        String desc = String.format(getString(R.string.mine_version), DeviceInfo.getVersionName());
        adapterTwo.addItem(new MineListItem(R.drawable.mine_version, R.string.item_mine_title_11, desc, false, false,true));

        adapterTwo.addItem(new MineListItem(R.drawable.mine_logout, R.string.logout_title, null, false, false,false));
        // Position 9 exists only for one specific channel in audit mode; in every other setup,
        // case 9 in the click listener is never reached.
        if (DeviceInfo.getChannel().equals("huawei") && AppConfig.getInstance().isAuditMode()){
            adapterTwo.addItem(new MineListItem(R.drawable.mine_free_experience, R.string.free_experience, null, false, false, false));
        }
    }


    // 适配按钮开关是否开启
    private void initFloatItem() {
        // Without both permissions, the switch and the window are left untouched; with them, the
        // saved flag sets the switch, and updateFloatWindowStatus writes it back, shows or hides
        // the window and reports an open or close event on every call.
        if (PermissionHelper.hasAudioAndOverlay(rxPermissions)) {
            if (PrefsStore.isFloatWindowEnabled()) {
                adapterOne.getItem(0).setSwitchOn(true);
            } else {
                adapterOne.getItem(0).setSwitchOn(false);
            }
            updateFloatWindowStatus(adapterOne.getItem(0));
        }
    }

    // 设置开关按钮的监听器
    public MineListAdapter.SwitchClickListener mineListener = new SwitchListener(this);

    private void updateDelayInfo() {
        // This formats the saved delay into item 1's description; for example, a stored 3 fills
        // the format's integer placeholder with 3.
        adapterOne.getItem(1).setHasDescription(true);
        int delayTime = PrefsStore.getPlayDelayDuration();
        String desc = String.format(getString(R.string.float_view_delay_duration), delayTime);
        adapterOne.getItem(1).setDescription(desc);

    }

    /**
     * 更新悬浮窗显示状态
     */
    final void updateFloatWindowStatus(MineListItem item) {
        // The item's switch state decides the outcome: it is saved to prefs first, then the window
        // is shown or dismissed, and notifyDataSetChanged redraws the switch.
        PrefsStore.setFloatWindowEnabled(item.isSwitchOn());
        if (item.isSwitchOn()) {
            FloatService.getInstance().showWindow(getContext());
            EventReporter.reportEvent("2010011", "我的点击悬浮窗开启");
        } else {
            FloatService.getInstance().dismissWindow();
            EventReporter.reportEvent("2010012", "我的点击悬浮窗关闭");
        }
        adapterOne.notifyDataSetChanged();
    }

    /**
     * 适配上面第一个模块的点击事件
     */
    public AdapterView.OnItemClickListener onItemClickListenerOne = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            FragmentActivity activity = getActivity();
            Intent intent = null;

            switch (position) {
                // Position 0 does nothing here because the float switch is handled by
                // SwitchListener through the adapter's switch callback.
                case 0: // 悬浮窗开关
                    break;
                case 1: // 延时功能
                    EventReporter.reportEvent("2010013", "我的点击延时播放按钮");
                    setDelayTime();
                    break;
                case 2: // 我的声音
                    intent = new Intent(activity, MineVoiceActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 适配下面一个模块的点击事件
     */
    public AdapterView.OnItemClickListener onItemClickListenerTwo = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FragmentActivity activity = getActivity();
            Intent intent = null;

            switch (position) {
                case 0: // 分享
                    // The share dialog needs a non-null activity, so a detached fragment skips it.
                    if (activity != null) {
                        new ShareDialog(activity).show();
                    }
                    break;
                case 1: // 使用教程
                    intent = new Intent(activity, UsingTutorialActivity.class);
                    startActivity(intent);
                    break;
                case 2: //咨询入口
                    intent = new Intent(activity, ConsultActivity.class);
                    startActivity(intent);
                    break;
                case 3: // 意见反馈
                    // Feedback and complaint open their web screens with the URL and title taken
                    // from string resources.
                    intoWebActivity(activity, FeedbackActivity.class, getString(R.string.feedback_url), getString(R.string.item_mine_title_07));
                    break;
                case 4: // 投诉入口
                    intoWebActivity(activity, MineComplaintActivity.class, getString(R.string.complaint_url), getString(R.string.item_mine_title_08));
                    break;
                case 5:
                    intoWebActivity(activity, MineProtocalActivity.class, getString(R.string.privacy_protocol_url), getString(R.string.privacy_protocol));
                    break;
                case 6:
                    intoWebActivity(activity, MineProtocalActivity.class, getString(R.string.user_protocol_url), getString(R.string.user_protocol));
                    break;
                case 7:
                    checkUpdate();
                    break;
                case 8:
                    // Logout uses request code 650, which onActivityResult treats as a possible
                    // app exit.
                    startActivityForResult(new Intent(getActivity(),LogoutActivity.class),650);
                    break;
                case 9:
                    startActivity(new Intent(getActivity(),FreeExperienceActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 意见反馈、投诉入口跳转 webView
     */
    private void intoWebActivity(Activity activity, Class aClass, String url, String title) {
        // The URL and title travel as extras under the keys "url" and "title" for the target
        // screen to read.
        Intent intent = new Intent(activity, aClass);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //检测版本更新
    private void checkUpdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is {"type":4}, sent to the update endpoint through NetWork.request.
            jsonObject.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.service.example/config/update";
        NetWork.request(url, jsonObject.toString(), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                String message = baseItem.getMessage();
                String data = baseItem.getData();
                // A null data field means no update is available, so a toast says the version is
                // current.
                if (null != data) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // The version value is read but not kept, so a missing "version" key still
                        // throws JSONException; that exception, or a missing storeUrl or title, is
                        // only printed and no dialog appears.
                        object.getString("version");
                        String downloadUrl = object.getString("storeUrl");
                        String title = object.getString("title");
                        // The dialog shows the server's title and message and uses storeUrl as its
                        // link.
                        new BrowserLinkDialog(getActivity(), title, message, downloadUrl).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showToastResource(R.string.toast_version_is_new);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Any request failure shows the generic error toast.
                ToastHelper.showToastResource(R.string.toast_error);
            }
        });
    }

    private void setDelayTime() {
        // The dialog receives adapterOne together with an event code and label pair.
        new DelayDurationDialog(getActivity(), adapterOne, "2010014", "我的模块点击延时播放数值设置").show();
    }

    /**
     * Updates the login, phone and exit-button views whenever they exist, then refreshes user info
     * from the network only while attached. Returns whether the fragment was attached (false
     * without views).
     */
    public boolean refreshVip() {
        // Without a view, the widgets may not be usable, so the method stops before touching them.
        if (getView() == null) {
            return false;
        }
        // Attachment is read once here, so the same value gates the network refresh and becomes
        // the return value.
        boolean isAdded = isAdded();
        if (AccountHelper.isAccSmsEnabled() == false) {
            // This label is the exact text onClick compares against to open the login screen.
            tvUserName.setText("未登录");
            tvUserId.setVisibility(View.INVISIBLE);

        } else {
            tvUserId.setVisibility(View.VISIBLE);
            tvUserName.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_name), AccountHelper.getUserName()));
            tvUserId = (TextView) findViewById(R.id.tv_mine_user_id);
            tvUserId.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_id), AccountHelper.getCode()));
        }
        phoneInfo = (TextView) findViewById(R.id.user_phone_info);
        // An empty phone number hides the phone line and labels the exit button as not logged in,
        // which matches the onClick branch that opens phone binding.
        if(TextUtils.isEmpty(AccountHelper.getAccSmsNumber())){
            phoneInfo.setVisibility(View.GONE);
            rcbExitApp.setText(getString(R.string.mine_not_login));
        }else {
            phoneInfo.setText(getString(R.string.phone_text,AccountHelper.getAccSmsNumber()));
            phoneInfo.setVisibility(View.VISIBLE);
            rcbExitApp.setText(getString(R.string.mine_exit_app));
        }

        if (isAdded) {
            // After the user-info request calls back, VipStatusRefresher runs on a Handler after
            // 500 ms.
            NetWork.requestUserInfo(() ->
                    new Handler().postDelayed(new VipStatusRefresher(MineFragment.this), 500)
            );
        }
        return isAdded;
    }

}
