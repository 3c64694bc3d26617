/*
 * Gates app start on the user agreement, then records device details, starts analytics, fetches
 * user info and remote config, and opens the next screen. onCreate shows AgreementDialog when no
 * agreement is stored, otherwise it calls init directly. Agreeing runs OnAgreenClick, which starts
 * the SDKs and shows the tutorial, whose close leads to init or, with no network, straight to
 * routing. init either routes at once when offline or hands off to initConfig, whose user-info
 * callback sets isFirstLogin and requests config through SplashConfigCallback. startAdActivity
 * reads isFirstLogin, so the chosen screen depends on whether that callback has already run.
 */
package com.mivivel.business.splash;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.mivivel.business.welcome.WelcomeActivity;
import com.mivivel.net.NetWork;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TalkingDataSDK;

import app.config.AppConfig;
import app.config.storage.ConfigStorage;
import app.constants.AppConstants;
import app.dialog.AgreementDialog;
import app.account.AccountHelper;
import app.account.AppInfoHelper;
import app.ad.AdFreeManager;
import app.splash.net.SplashConfigCallback;
import app.splash.net.VipItemsLoader;
import app.tutorial.ui.TutorialDialog;
import app.util.DeviceInfo;
import app.util.EventReporter;
import app.util.PrefsStore;
import app.util.ToastHelper;

import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class SplashActivity extends BaseActivity implements AgreementDialog.OnAgreeListener {

    public RxPermissions rxPermissions;
    public RxErrorHandler mErrorHandler;
    /**
     * Stays false until the user-info callback in initConfig sets it, so it is still false on any
     * path that routes before that callback runs.
     */
    public boolean isFirstLogin = false;

    private void init() {
        //获取设备的唯一ID（mac地址）
        AppInfoHelper.getAppInfo().macAddress = DeviceInfo.getWifiMacAddress();
        //获取Android ID
        AppInfoHelper.getAppInfo().androidId = DeviceInfo.getAndroidId();
        //获取网络状态
        AppInfoHelper.getAppInfo().networkType = NetWork.getAPNType();

        TalkingDataSDK.init(this, AppConstants.tdAppId,
                DeviceInfo.getChannel(), "");

        // A network type of 0 is the no-network case, as the toast shows; routing happens at once
        // and no user info or config is requested.
        if (0 == NetWork.getAPNType()) {
            ToastHelper.showToastResource(R.string.toast_no_net_show_tips);
            // A null config is stored before routing, so this path never waits on a config
            // request.
            ConfigStorage.saveConfig(null);
            startAdActivity();
            return;
        }

        initConfig();
    }

    private void initConfig() {
        EventReporter.reportEvent("2001001", "闪屏页");
        NetWork.requestUserInfo(() -> {
            // The flag is read before it is cleared; reversing these two steps would make every
            // launch look like a repeat launch.
            isFirstLogin = AccountHelper.isFirstLaunch();
            if (isFirstLogin) {
                AccountHelper.clearFirstLaunch();
            }

            // Activation is reported only when the channel changed and an OAID is either present
            // in the app info or already saved.
            if (PrefsStore.isChannelChanged()
                    && (!AppInfoHelper.getAppInfo().oaid.isEmpty() || DeviceInfo.oaidSaved)) {
                DeviceInfo.reportActivation();
            }

            EventReporter.reportEvent("1001002", "用户每日打开");
            EventReporter.reportAdEvent("1001002", "用户每日打开", null);

            AccountHelper.markLaunchTime();

            // 加载会员售卖项
            VipItemsLoader vipItemsLoader = new VipItemsLoader();
            // The empty callback means nothing waits for the VIP items; the config request on the
            // next line starts straight away.
            vipItemsLoader.requestPurchaseVipItems(() -> {
            });

            NetWork.getConfig(new SplashConfigCallback(this));
        });
    }

    public final void startAdActivity() {
        Intent intent;
        // Welcome is chosen only on a first login when ads are allowed; otherwise users without an
        // active VIP go to PayAhead unless audit mode is on, and everyone else goes to Main.
        // Called from the offline paths, isFirstLogin is still false, so those paths choose
        // PayAhead or Main.
        if (isFirstLogin && AdFreeManager.getInstance().canShowAd()) {
            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        } else if (!AccountHelper.isVipActive() && !AppConfig.getInstance().isAuditMode()) {
            intent = new Intent(SplashActivity.this, PayAheadActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        // The splash is finished, so Back from the next screen does not return here.
        SplashActivity.this.finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Window window = getWindow();
        View decorView = window.getDecorView();
        
        // 处理系统窗口inset，保留底部导航栏inset
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The view's default inset handling runs first, then the top system-window inset
                // is set to 0 and the other sides are kept; for example, insets of left 0, top 72,
                // right 0, bottom 48 become 0, 0, 0, 48, so content starts under the transparent
                // status bar while the bottom inset stays.
                WindowInsets compatInsets = v.onApplyWindowInsets(insets);
                // 替换系统窗口insets，顶部置0，其余保持不变
                WindowInsets defaultInsets = compatInsets.replaceSystemWindowInsets(
                        compatInsets.getSystemWindowInsetLeft(),
                        0,
                        compatInsets.getSystemWindowInsetRight(),
                        compatInsets.getSystemWindowInsetBottom());
                return defaultInsets;
            }
        });
        // Asks for an inset pass, so the listener above runs for the current window.
        ViewCompat.requestApplyInsets(decorView);
        // 设置状态栏透明
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        mErrorHandler = RxErrorHandler
                .builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {

                        }
                    }
                })
                .build();

        rxPermissions = new RxPermissions(SplashActivity.this);
        // Until the agreement is stored, init is not called here; it runs only after the user
        // agrees in the dialog.
        if (!PrefsStore.isAgreed()) {
            AgreementDialog agreementDialog = new AgreementDialog(this);
            agreementDialog.show();
            agreementDialog.setListener(this);

        } else {
            init();
        }

    }

    @Override
    public void onStart() {
        isBackground = false;
        super.onStart();
    }

    @Override
    public void OnAgreenClick() {
        // The SDKs are started only after the user agrees, before the tutorial appears.
        MainApplication.getInstance().initSdks();
        TutorialDialog tutorialDialog = new TutorialDialog(SplashActivity.this);
        tutorialDialog.setListener(new TutorialDialog.DismissListener() {
            @Override
            public void onClosed() {
                // The offline branch after the tutorial routes without storing a null config,
                // unlike the offline branch in init.
                if (0 == NetWork.getAPNType()) {
                    ToastHelper.showToastResource(R.string.toast_no_net_show_tips);
                    startAdActivity();
                } else {
                    init();
                }
            }
        });
        tutorialDialog.show();
    }

    public static boolean isAgreement = false;
}
