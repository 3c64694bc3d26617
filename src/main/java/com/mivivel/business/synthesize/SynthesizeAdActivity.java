/*
 * Runs the rewarded video ad for synthesis. A failed show advances the ad stage, logs the new
 * stage and calls showAd again, while closing advances the stage and finishes. A verified reward
 * calls markAdStart but sets no result code. Reloads are capped by a counter, and the ad unit
 * string comes from the current stage.
 */
package com.mivivel.business.synthesize;

import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.business.ad.AdPollActivity;

import app.ad.AdFreeManager;
import app.resource.ResourceUtils;

public class SynthesizeAdActivity extends AdPollActivity {

    public int reloadCount;

    @Override
    public String getPositionId() {
        // Position id and description are both null.
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onShowAdFail() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        Log.e("TEST","AdType： " + AdFreeManager.getInstance().getAdStage(isVipShow()));
        showAd();
    }

    @Override
    public void onRewardVerify() {
        AdFreeManager.getInstance().markAdStart();
    }

    @Override
    public void onShowAdClose() {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        finish();
    }

    @Override
    public boolean isNeedReloadAd() {
        reloadCount++;
        if (reloadCount > 3) {
            // Calls one to three return true and any later call returns false, because the counter
            // is never reset.
            Log.e("TEST","超过重试次数 不展示");
            return false;
        }
        Log.e("TEST","展示");
        return true;
    }

    @Override
    public boolean isVipShow() {
        // false is passed to every stage call here, while StampsAdActivity passes true.
        return false;
    }

    @Override
    public String getAdID() {
        // Stages 1 to 3 each pick a synthesis reward string resource; other stages return null.
        switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
            case 1:
                return ResourceUtils.getString(R.string.ttad_reward_synthesize);
            case 2:
                return ResourceUtils.getString(R.string.bd_reward_synthesize);
            case 3:
                return ResourceUtils.getString(R.string.gdt_reward_synthesize);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // isBackground is cleared after the base class has finished onStop and onDestroy.
        isBackground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isBackground = false;
    }

}
