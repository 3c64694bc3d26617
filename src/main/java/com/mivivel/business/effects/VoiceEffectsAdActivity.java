/*
 * Rewarded-ad screen built on AdPollActivity that picks an ad position by the current stage of
 * AdFreeManager and steps to the next stage on failure or close. getAdID also reads title,
 * positionId and description from the intent extras, so getPositionId, getDescription and
 * onRewardVerify only see values once getAdID has run. A failed show is reported and retried at
 * once, while isNeedReloadAd allows three reloads. Closing always ends the screen with
 * RESULT_CANCELED, sometimes only after a free VIP request calls back.
 */
package com.mivivel.business.effects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdPollActivity;

import app.ad.AdFreeManager;
import app.dialog.NeedVipDialog;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

public class VoiceEffectsAdActivity extends AdPollActivity {
    /**
     * Counts isNeedReloadAd calls; it is never reset while this activity lives.
     */
    public int reloadCount=0;
    public String title;
    public String positionId;
    public String description;

    @Override
    public boolean isVipShow() {
        // False is passed to every AdFreeManager stage call here, so this screen always uses the
        // non-VIP stage.
        return false;
    }

    @Override
    public String getAdID() {
        Bundle bundle = getIntent().getExtras(); // 获取传入的参数
        if (bundle !=null) {
            title = bundle.getString("title");
            positionId = bundle.getString("positionId");
            description = bundle.getString("description");
        }

        // Stages 1, 2 and 3 each map to their own string resource; any other stage leaves this
        // null and returns it.
        String positionID = null;
        switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
            case 2:
                positionID = ResourceUtils.getString(R.string.bd_reward_effect);
                break;
            case 3:
                positionID = ResourceUtils.getString(R.string.gdt_reward_effect);
                break;
            case 1:
                positionID = ResourceUtils.getString(R.string.ttad_reward_effect);
                break;
            default:
                break;
        }
        return positionID;
    }

    @Override
    public void onShowAdFail() {
        // Each failure moves to the next stage before the retry, so showAd asks getAdID again and
        // can get another position.
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        // 激励视频广告请求
        EventReporter.reportEventInSession(getPositionId() + "005", getDescription() + "激励视频广告请求", "");
        showAd();
    }

    @Override
    public void onShowAdClose() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        // NeedVipDialog.dialogState is global and stops at 3. From then on, a close with no title goes
        // through receiveReward before finishing; a close with a title always finishes at once.
        if (NeedVipDialog.dialogState == 3 && this.title == null) {
            ToastHelper.showToastResource(R.string.toast_receiving);
            // RESULT_CANCELED and finish wait for the free VIP request to call back.
            AdFreeManager.getInstance().requestFreeVip(() -> {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            });
        } else {
            if (NeedVipDialog.dialogState < 3) {
                NeedVipDialog.dialogState++;
            }
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public String getPositionId() {
        return positionId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void onRewardVerify() {
        // Marks the reward as earned under the title key; with no title extra the key is null.
        AdFreeManager.getInstance().setAdFlag(title, true);
    }

    @Override
    public boolean isNeedReloadAd() {
        reloadCount++;
        // Calls one to three return true; the fourth and every later call return false.
        if (reloadCount<=3) {
            Log.e("TEST", "展示");
            return true;
        }
        Log.e("TEST", "超过重试次数 不展示");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both onStop and onDestroy clear the shared background flag after the superclass runs, so
        // leaving the ad screen never leaves it set to true.
        BaseActivity.isBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseActivity.isBackground = false;
    }
}
