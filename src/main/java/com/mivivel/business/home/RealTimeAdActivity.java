/*
 * Shows a reward ad through AdPollActivity, which calls getAdID(), isNeedReloadAd() and the show
 * callbacks below. The ad id follows the stage AdFreeManager keeps, and each close or failure
 * moves that stage on.
 */
package com.mivivel.business.home;

import android.content.Intent;

import com.brinovel.zyb.R;
import com.mivivel.business.ad.AdPollActivity;

import app.ad.AdFreeManager;
import app.dialog.NeedVipDialog;
import app.resource.ResourceUtils;

/**
 * Reward ad for real-time voice changing, the same round as the float-window effect ad: each close
 * raises NeedVipDialog.dialogState (up to 3); the close at 3 asks for the free VIP time.
 */
public class RealTimeAdActivity extends AdPollActivity {

    public int reloadCount = 0;

    @Override
    public String getDescription() {
        return "实时变声板块免费领会员";
    }

    @Override
    public String getPositionId() {
        return "3010";
    }

    @Override
    public boolean isVipShow() {
        return false;
    }

    @Override
    public String getAdID() {
        // Stages 1, 2 and 3 each map to a string resource; any other stage gives null.
        switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
            case 1:
                return ResourceUtils.getString(R.string.ttad_reward_real_time);
            case 2:
                return ResourceUtils.getString(R.string.bd_reward_real_time);
            case 3:
                return ResourceUtils.getString(R.string.gdt_reward_real_time);
            default:
                return null;
        }
    }

    @Override
    public boolean isNeedReloadAd() {
        // True on the first three calls and false from the fourth, since the count is raised
        // before the test.
        return ++reloadCount <= 3;
    }

    @Override
    public void onShowAdClose() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        // At state 3 no result is set and the state is not raised further.
        if (NeedVipDialog.dialogState == 3) {
            AdFreeManager.getInstance().requestFreeVip(() -> {
            });
        } else {
            setResult(0, new Intent());
            NeedVipDialog.dialogState++;
        }
        finish();
    }

    @Override
    public void onShowAdFail() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        // The stage is advanced first, so showAd() retries with the next stage's id.
        showAd();
    }

    @Override
    public void onRewardVerify() {
    }

    /**
     * Left empty, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
