/*
 * Base activity that runs one rewarded video for a subclass. onCreate asks AdFreeManager for an ad
 * stage based on isVipShow and gets an ad ID from the subclass, then showAd loads the video from
 * one of two SDKs chosen by that stage. Each SDK listener plays the video once it is ready and
 * reports request, fill, show, click and failure events. It sends most of these twice: once under
 * a fixed key and once under a key built from getPositionId. Reward, close and failure go back to
 * the abstract hooks, and startTimeStamp and endTimeStamp bracket the viewing.
 */
package com.mivivel.business.ad;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.net.NetWorkInterface;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import app.core.service.ad.AdDownloadConfirm;
import app.ad.AdFreeManager;
import app.resource.ResourceUtils;
import app.util.EventReporter;
import app.util.ToastHelper;

import java.util.Map;

public abstract class AdPollActivity extends BaseActivity {
    public static final String TAG = "AdPollActivity";
    /**
     * Holds the stage from AdFreeManager.getAdStage; showAd acts on 2, 3 and -1 and does nothing
     * for any other value.
     */
    public int adType; //看广告阶段
    public String adId;//广告id
    public String positionId;
    public String description;

    public long startTimeStamp;
    public long endTimeStamp;

    /**
     * Set only in the RewardVideoAD listener's onADLoad; the RewardVideoAd path never changes it.
     */
    public boolean adLoaded = false;



    public RewardVideoAD gdtRewardVideoAD;
    /**
     * Called back by the SDK after loadAD in showGDTAd; it plays the video itself from onADLoad.
     */
    public RewardVideoADListener gdtAdListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            EventReporter.reportEventInSession("4001002", "激励视频填充", "");
            // The per-position key appends a suffix to the position ID, so a position "1234"
            // reports "1234002"; the same pattern uses 001, 003 and 004 elsewhere.
            EventReporter.reportEventInSession(getPositionId() + "002", getDescription() + "激励视频广告填充", "");
            adLoaded = true;
            //广告加载完成，展示
            if (gdtRewardVideoAD != null) {
                // Only an unshown, still-valid ad is played; in each other case a toast is shown
                // and no reward, close or fail hook runs from here.
                if (!gdtRewardVideoAD.hasShown()) {
                    //广告是否过期
                    if (gdtRewardVideoAD.isValid()) {
                        gdtRewardVideoAD.showAD(AdPollActivity.this);
                    } else {
                        ToastHelper.showCustomToastView(ResourceUtils.getString(R.string.toast_ad_load_expired), 1);
                    }
                } else {
                    ToastHelper.showCustomToastView(ResourceUtils.getString(R.string.toast_ad_has_load), 1);
                }
                //设置广告下载监听回调
                gdtRewardVideoAD.setDownloadConfirmListener(AdDownloadConfirm.LISTENER);
            } else {
                ToastHelper.showCustomToastView(ResourceUtils.getString(R.string.toast_ad_load_finish_show), 1);
            }
        }


        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {

        }

        @Override
        public void onADExpose() {
            EventReporter.reportEventInSession("4001003", "激励视频广告展示", "");
            EventReporter.reportEventInSession(getPositionId() + "003", getDescription() + "激励视频广告展示", "");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // Paired with startTimeStamp from showGDTAd, which was taken at load time, so the span
            // covers loading as well as viewing.
            endTimeStamp = System.currentTimeMillis();
            onRewardVerify();
        }

        @Override
        public void onADClick() {
            EventReporter.reportEventInSession("4001004", "激励视频广告点击", "");
            EventReporter.reportEventInSession(getPositionId() + "004", getDescription() + "激励视频广告点击", "");
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onADClose() {
            // Close and reward are separate callbacks, so a close without an earlier onReward
            // never calls onRewardVerify.
            onShowAdClose();
        }

        @Override
        public void onError(AdError adError) {
            // Only the fixed failure key is reported here, with no per-position key.
            EventReporter.reportEventInSession("4001005", "激励视频广告展示失败", "");
            onShowAdFail();
        }
    };

    public RewardVideoAd bdRewardVideoAD;
    /**
     * Listener for the RewardVideoAd path started in showBDAd; playback is triggered from
     * onVideoDownloadSuccess, not onAdLoaded.
     */
    public RewardVideoAd.RewardVideoAdListener bdAdListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdShow() {
            // On this path startTimeStamp is taken when the ad shows, not when the load starts.
            startTimeStamp = System.currentTimeMillis();
            EventReporter.reportEventInSession("4001003", "激励视频广告展示", "");
            EventReporter.reportEventInSession(getPositionId() + "003", getDescription() + "激励视频广告展示", "");
        }

        @Override
        public void onAdClick() {
            EventReporter.reportEventInSession("4001004", "激励视频广告点击", "");
            EventReporter.reportEventInSession(getPositionId() + "004", getDescription() + "激励视频广告点击", "");
        }

        @Override
        public void onAdSkip(float v) {
            // Skipping also grants the reward, and endTimeStamp keeps whatever value it had
            // before.
            AdPollActivity.this.onRewardVerify();
        }

        @Override
        public void onAdClose(float v) {
            onShowAdClose();
        }

        @Override
        public void playCompletion() {
            endTimeStamp = System.currentTimeMillis();
            AdPollActivity.this.onRewardVerify();
        }

        @Override
        public void onAdFailed(String s) {
            Log.e(TAG, "bdad load failed " + s);
            EventReporter.reportEventInSession("4001005", "激励视频广告展示失败", "");
            onShowAdFail();
        }

        @Override
        public void onVideoDownloadSuccess() {
            EventReporter.reportEventInSession("4001002", "激励视频填充", "");
            EventReporter.reportEventInSession(getPositionId() + "002", getDescription() + "激励视频广告填充", "");
            //视频下载后调用show播放
            bdRewardVideoAD.show();

        }

        @Override
        public void onVideoDownloadFailed() {
            Log.e(TAG, "bdad onVideoDownloadFailed");
        }

        @Override
        public void onRewardVerify(boolean b) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session ID is refreshed before any event, so every report from this viewing shares
        // one session.
        EventReporter.refreshSessionId();
        setTheme(R.style.Transparent);
        // A stage of -1 goes straight to onShowAdClose with no load, and a null ad ID goes to
        // onShowAdFail; both cases still reach the request reports at the end.
        adType = AdFreeManager.getInstance().getAdStage(isVipShow());
        if (adType == -1) {
            onShowAdClose();
        } else {
            adId = getAdID();
            if (adId == null) {
                EventReporter.reportEventInSession("4001005", "激励视频广告展示失败", "");
                onShowAdFail();
            } else {
                //视频请求事件统计
                EventReporter.sendEvent("3000001", adId, "", "3000", "激励视频请求", (NetWorkInterface) null);
                // showAd reads the stage and ad ID again instead of reusing the values just
                // checked.
                showAd();
            }

        }
        EventReporter.reportEventInSession("4001001", "激励视频广告请求", "");
        EventReporter.reportEventInSession(getPositionId() + "001", getDescription() + "激励视频广告请求", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the inherited isBackground flag after the superclass call, the same as onStop
        // does.
        isBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isBackground = false;
    }


    //广告展示
    public void showAd() {
        // Clearing both references leaves only the path chosen below with an ad object; the
        // RewardVideoAD listener null-checks its reference, while onVideoDownloadSuccess does not.
        gdtRewardVideoAD = null;
        bdRewardVideoAD = null;
        adType = AdFreeManager.getInstance().getAdStage(isVipShow());
        adId = getAdID();
        Log.e(TAG, adId);
        // If isNeedReloadAd is false, a timeout toast is shown and the activity finishes without
        // loading anything.
        if (isNeedReloadAd()) {
            switch (adType){
                case 2:
                    //百度激励视频
                    showBDAd();
                    break;
                case 3:
                    //广点通激励视频
                    showGDTAd();
                    break;
                case -1:
                    finish();
                    break;
                default:break;
            }
        } else {
            ToastHelper.showToastResource(R.string.toast_ad_load_time_out);
            finish();
        }
    }

    private void showGDTAd() {
        gdtRewardVideoAD = new RewardVideoAD(this, adId, gdtAdListener);
        gdtRewardVideoAD.loadAD();
        // Taken right after loadAD returns, so it includes the load time.
        startTimeStamp = System.currentTimeMillis();
    }

    private void showBDAd() {
        bdRewardVideoAD = new RewardVideoAd(this, adId, bdAdListener);
        // This only loads the ad; playback comes later from onVideoDownloadSuccess.
        bdRewardVideoAD.load();
    }

    /**
     * 是否会员
     * @return true 是会员，false不是会员
     */
    public abstract boolean isVipShow();



    //广告id
    public abstract String getAdID();
    //发放奖励
    public abstract void onRewardVerify();
    //是否需要重新加载广告
    public abstract boolean isNeedReloadAd();
    //广告展示失败
    public abstract void onShowAdFail();
    //广告关闭
    public abstract void onShowAdClose();
    //广告位id
    public abstract String getPositionId();
    //描述
    public abstract String getDescription();


}
