/*
 * Shows the splash ad at position 3001 and then opens the main screen. getAdID maps the current
 * stage in AdFreeManager to an ad unit ID. Each failure reports an event, moves to the next stage
 * and calls showAd again; closing the ad calls startMainActivity.
 */
package com.mivivel.business.splash;

import android.os.Bundle;
import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.business.ad.AdSplashPollActivity;

import app.ad.AdFreeManager;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

public class SplashPollAdActivity extends AdSplashPollActivity {

    @Override
    public String getPositionId() {
        return "3001"; // 闪屏
    }

    @Override
    public String getDescription() {
        return "闪屏";
    }

    @Override
    public boolean isShowSkip() {
        return true;
    }

    @Override
    public boolean isVipShow() {
        return true;
    }

    @Override
    public String getAdID() {
        // Stages 1, 2 and 3 map to string resources; for example, stage 2 returns
        // R.string.bd_splash, and any other stage returns null.
        switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
            case 1:
                return ResourceUtils.getString(R.string.ttad_splash);
            case 2:
                return ResourceUtils.getString(R.string.bd_splash);
            case 3:
                return ResourceUtils.getString(R.string.gdt_splash);
            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAd();//显示广告
    }

    @Override
    public void onShowAdClose() {//广告关闭时回调
        startMainActivity();
    }

    public int reloadCount = 0;

    @Override
    public boolean isNeedReloadAd() {
        // The count grows on every call, so the first three calls return true and the fourth and
        // later calls return false.
        reloadCount++;
        if (reloadCount > 3) {
            Log.e("TEST", "超过重试次数 不展示");
            return false;
        } else {
            Log.e("TEST", "展示");
            return true;
        }
    }

    @Override
    public void onShowAdFail() {//广告加载失败时回调
        EventReporter.reportEventInSession("3001006", "闪屏展示失败", "");
        // The toast appears only after the count passes 3; the stage still advances and showAd
        // still runs.
        if (reloadCount > 3) {
            ToastHelper.showToastResource(R.string.toast_ad_load_error_later_try);
        }
        // The stage advances before showAd, so the next getAdID call reads the new stage.
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        showAd();//加载失败重新加载广告
    }
}
