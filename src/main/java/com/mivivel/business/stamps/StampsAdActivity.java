/*
 * Runs the rewarded video ad for the stamps draw and reports the outcome to StampsActivity through
 * the result code. When an ad fails to show, the ad stage is advanced and showAd is tried again;
 * closing the ad advances the stage and finishes the screen. getAdID chooses the ad unit string by
 * the current stage, and reloads are capped by a counter.
 */
package com.mivivel.business.stamps;

import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.business.ad.AdPollActivity;

import app.ad.AdFreeManager;
import app.util.EventReporter;
import app.resource.ResourceUtils;

public class StampsAdActivity extends AdPollActivity {

    public int reloadCount;

    @Override
    public String getPositionId() {
        return "3010";
    }

    @Override
    public String getDescription() {
        return "点券板块抽奖";
    }

    @Override
    public void onShowAdFail() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        // The event id is the position id with 005 appended, giving 3010005.
        EventReporter.reportEventInSession(getPositionId() + "005",
                getDescription() + "激励视频广告请求失败","");
        showAd();
    }

    @Override
    public void onRewardVerify() {
        // 1002 equals StampsActivity.AD_REWARD_RESULT_CODE, which is what makes StampsActivity run
        // stampsCheck.
        setResult(1002);
    }

    @Override
    public void onShowAdClose() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        finish();
    }

    @Override
    public boolean isNeedReloadAd() {
        // The counter grows on every call, so calls one to three allow a reload and the fourth and
        // later calls refuse.
        reloadCount++;
        if (reloadCount > 3) {
            Log.e("TEST","超过重试次数 不展示");
            return false;
        }
        Log.e("TEST","展示");
        return true;
    }

    @Override
    public boolean isVipShow() {
        return true;
    }

    @Override
    public String getAdID() {
        // Stages 1 to 3 each map to a stamps reward string resource; any other stage yields null.
        switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
            case 1:
                return ResourceUtils.getString(R.string.ttad_reward_stamps);
            case 2:
                return ResourceUtils.getString(R.string.bd_reward_stamps);
            case 3:
                return ResourceUtils.getString(R.string.gdt_reward_stamps);
            default:
                break;
        }
        return null;
    }

    /**
     * Back presses are ignored, so the back key cannot close the ad.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // isBackground is reset after the base class has handled onStop and onDestroy.
        isBackground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isBackground = false;
    }

}
