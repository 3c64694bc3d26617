/*
 * Reward-ad screen launched from the effects settings to let the user earn membership, configured
 * through a position id, a description and an ad unit id chosen per ad stage. Each close or
 * failure advances the shared ad stage. A failure reports an event and shows the next ad. A close
 * either requests free membership once NeedVipDialog.dialogState has reached 3, or returns result
 * 0 and moves that counter one step closer to 3.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.content.Intent;
import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.business.ad.AdPollActivity;

import app.dialog.NeedVipDialog;
import app.ad.AdFreeManager;
import app.util.EventReporter;
import app.resource.ResourceUtils;

public class FloatSettingEffectAdActivity extends AdPollActivity {

    public int reloadCount = 0;

    @Override
    public String getDescription() {
        return "悬浮窗添加音效板块免费领会员";
    }

    @Override
    public String getPositionId() {
        return "3006";
    }

    @Override
    public boolean isVipShow() {
        return false;
    }

    @Override
    public String getAdID() {
        String adID = null;
        // Stages 3, 2 and 1 map to three different ad unit strings; any other stage leaves adID
        // null.
        switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
            case 3:
                adID = ResourceUtils.getString(R.string.gdt_reward_float_effect_set);
                break;
            case 2:
                adID = ResourceUtils.getString(R.string.bd_reward_float_effect_set);
                break;
            case 1:
                adID = ResourceUtils.getString(R.string.ttad_reward_float_effect_set);
                break;
        }
        return adID;
    }
    @Override
    public boolean isNeedReloadAd() {
        // Counts per activity instance: calls one to three return true, and the fourth and later
        // return false.
        reloadCount++;
        if (reloadCount > 3) {
            Log.e("TEST", "超过重试次数 不展示");
            return false;
        }
        Log.e("TEST", "展示");
        return true;
    }

    @Override
    public void onShowAdClose() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        if (NeedVipDialog.dialogState == 3) {
            AdFreeManager.getInstance().requestFreeVip(() -> {
            });
        } else {
            setResult(0, new Intent());
            if (NeedVipDialog.dialogState < 3) {
                NeedVipDialog.dialogState++;
            }
        }
        finish();
    }

    @Override
    public void onShowAdFail() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        // The event id is the position id with "005" appended, giving "3006005".
        EventReporter.reportEventInSession(getPositionId() + "005", getDescription() + "激励视频广告请求", "");
        showAd();
    }

    @Override
    public void onRewardVerify() {
    }

    /**
     * The back key is swallowed while this ad screen is open.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isBackground = false;
    }
}
