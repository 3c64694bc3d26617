/*
 * Runs a rewarded ad for unlocking anchors on top of AdPollActivity, supplying the ad id for the
 * current stage, a retry limit, and the position and description used in reports. Each closed or
 * failed ad advances the ad stage. When NeedVipDialog.dialogState is 3, a closed ad requests free
 * VIP and finishes without setting a result. Otherwise it sets RESULT_CANCELED and raises
 * dialogState by one, up to 3.
 */
package com.mivivel.business.ixrilio.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdPollActivity;

import app.ad.AdFreeManager;
import app.dialog.NeedVipDialog;
import app.util.EventReporter;
import app.resource.ResourceUtils;

/**
 * 语音包主播解锁广告
 */
public class IxriLioAnchorUnlockedAdActivity extends AdPollActivity
{
    public int reloadCount;
    /**
     * Taken from the id extra in onCreate; it stays 0 when there are no extras.
     */
    public int anchorId;

    @Override
    public String getAdID()
    {
        // Stages 1, 2 and 3 each pick one reward ad id string; any other stage returns null.
        int adType = AdFreeManager.getInstance().getAdStage(isVipShow());
        String adId = null;

        switch (adType)
        {
            case 1:
                adId = ResourceUtils.getString(R.string.ttad_reward_anchor);
                break;
            case 2:
                adId = ResourceUtils.getString(R.string.bd_reward_anchor);
                break;
            case 3:
                adId = ResourceUtils.getString(R.string.gdt_reward_anchor);
                break;
            default:
                break;
        }

        return adId;
    }

    @Override
    public boolean isNeedReloadAd()
    {
        boolean isNeedReload = false;
        // Counts every call: calls 1 to 3 return true, the fourth and later return false, and
        // nothing here resets the count.
        reloadCount++;

        if(reloadCount>3)
        {

            Log.e("TEST","超过重试次数 不展示");
            isNeedReload = false;
        }
        else
        {

            Log.e("TEST","展示");
            isNeedReload = true;

        }

        return isNeedReload;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getIntent() != null && getIntent().getExtras() != null)
        {
            anchorId = getIntent().getExtras().getInt("id");
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        BaseActivity.isBackground = false;
    }

    @Override
    public boolean isVipShow()
    {
        // Always false, so every stage lookup and advance here passes false.
        return false;
    }

    @Override
    public void onShowAdClose()
    {
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        Log.e("TEST","AdType： " + AdFreeManager.getInstance().getAdStage(isVipShow()));
        /**
         * 需要区分两种情况：
         *
         * 1、最后一次不返回结果
         * 2、其它返回结果
         */
        if(NeedVipDialog.dialogState == 3)
        {
            // The request is sent with an empty callback. The anchor fragment's handler looks only
            // at the request code, so it still reacts when this finishes.
            AdFreeManager.getInstance().requestFreeVip(() -> {});
            finish();
        }
        else
        {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            // Capped at 3: a value of 2 becomes 3, and the next closed ad takes the free-VIP
            // branch.
            if(NeedVipDialog.dialogState < 3)
                NeedVipDialog.dialogState ++;
            finish();
        }
    }

    @Override
    public void onShowAdFail()
    {
        //重置 adId
        AdFreeManager.getInstance().advanceAdStage(isVipShow());
        EventReporter.reportEventInSession(getPositionId() + "005", getDescription() + "激励视频广告请求", "");
        // showAd is called again right after the stage has advanced.
        showAd();
    }

    @Override
    public void onBackPressed()
    {
        //防止跳过广告 直接关闭后，又再次打开
    }

    @Override
    public void onRewardVerify()
    {
    }




    @Override
    public String getDescription()
    {
        return "语音包效板块免费领会员";
    }

    @Override
    public String getPositionId()
    {
        return "3005";
    }

    @Override
    public void onStop()
    {
        super.onStop();
        BaseActivity.isBackground = false;
    }
}
