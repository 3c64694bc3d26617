/*
 * Shows one full-screen interstitial video and then moves on to the next screen. onCreate reads
 * positionId and description from the intent extras and starts the load, and the listener shows
 * the ad as soon as it is received. Both a failed load (onNoAD) and a closed ad call
 * beforeADFinish. That method picks WelcomeActivity on first launch, and otherwise
 * PayAheadActivity or MainActivity based on the payment mode and VIP state, then finishes this
 * activity.
 */
package com.mivivel.business.ad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.mivivel.business.welcome.WelcomeActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import app.config.AppConfig;
import app.account.AccountHelper;
import app.util.PrefsStore;

public class AdSplashActivity extends BaseActivity {
    public static final String TAG = "AdSplashActivity";
    /**
     * Created in fetchGDTADFullScreenAd and read by the listeners; onADReceive uses it without a
     * null check.
     */
    public UnifiedInterstitialAD GDTFullScreenVideoAd;
    /**
     * positionId and description stay null when the intent has no extras.
     */
    public String positionId;
    public String description;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            positionId = bundle.getString("positionId");
            description = bundle.getString("description");
        }
        fetchGDTADFullScreenAd();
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

    /**
     * 跳转逻辑
     */
    private void beforeADFinish() {
        // A missing FIRST extra defaults to false, and any exception from the lookup also leaves
        // it false.
        boolean firstLaunch = false;
        try {
            firstLaunch = getIntent().getBooleanExtra("FIRST", false);
        } catch (Exception ignored) {
        }
        // First launch always goes to WelcomeActivity and returns before the payment-mode choice.
        if (firstLaunch) {
            Intent homeIntent = new Intent(this, WelcomeActivity.class);
            startActivity(homeIntent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            finish();
            return;
        }
        Intent homeIntent;
        // In MODE_ONLY_VIP and MODE_VIP_AND_AD, any user without an active VIP goes to
        // PayAheadActivity. In other modes this also needs isFreeAheadChanged, so a non-VIP user
        // with that flag unset lands on MainActivity.
        switch (AppConfig.getInstance().getPaymentMode()) {
            case MODE_ONLY_VIP:
            case MODE_VIP_AND_AD:
                homeIntent = !AccountHelper.isVipActive() ? new Intent(this, PayAheadActivity.class) : new Intent(this, MainActivity.class);
                break;
            default:
                //非VIP优先模式
                homeIntent = PrefsStore.isFreeAheadChanged() && !AccountHelper.isVipActive() ? new Intent(this, PayAheadActivity.class) : new Intent(this, MainActivity.class);
                break;
        }
        // A null positionId counts as not 3009. For 3009 no screen is started, and this one just
        // finishes back to what is below it.
        if (!"3009".equals(positionId)) {
            startActivity(homeIntent);
        }
        // The fade transition and finish run whether or not a new activity was started.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    /**
     * 广告的请求和展示可以分别进行
     * 1. 使用者可以预先请求广告数据，得到广告数据后，再进行广告展示
     * 2. 如果选择先请求广告，则在广告请求成功回调时，调用show方法
     */
    private void fetchGDTADFullScreenAd() {
        // gdtListener is an instance field initializer, so it is already set when onCreate calls
        // this method.
        GDTFullScreenVideoAd = new UnifiedInterstitialAD(this, "YOUR_GDT_POSITION_ID", gdtListener);
        VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .build();
        GDTFullScreenVideoAd.setVideoOption(option);
        GDTFullScreenVideoAd.setMinVideoDuration(10);
        // Starts the request; the result arrives through gdtListener as onADReceive or onNoAD.
        GDTFullScreenVideoAd.loadFullScreenAD();
    }

    /**
     * 广告的回调接口
     */
    public UnifiedInterstitialADListener gdtListener = new UnifiedInterstitialADListener() {

        @Override
        public void onADReceive() {
            Log.e(TAG, "广告加载成功");
            //视频类广告设置媒体监听
            if (GDTFullScreenVideoAd.getAdPatternType() == 2) {
                GDTFullScreenVideoAd.setMediaListener(gdtMediaListener);
            }

            //当广告加载成功结束后，展示广告
            GDTFullScreenVideoAd.showFullScreenAD(AdSplashActivity.this);
        }

        @Override
        public void onVideoCached() {
            Log.e(TAG, "onVideoCached");
        }

        @Override
        public void onNoAD(AdError adError) {
            //广告加载失败，返回错误码
            Log.e(TAG, adError.getErrorMsg() + "  " + adError.getErrorCode());
            // A failed load still goes through beforeADFinish, so the user is sent on in the same
            // way as after closing an ad.
            beforeADFinish();
        }

        @Override
        public void onADOpened() {
            //广告打开
            Log.e(TAG, "onADOpened");
        }

        @Override
        public void onADExposure() {
            //广告展示
            Log.e(TAG, "onADExposure");
        }

        @Override
        public void onADClicked() {
            //广告点击时
            Log.e(TAG, "onADClicked");
        }

        @Override
        public void onADLeftApplication() {
            Log.e(TAG, "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            //当广告关闭时
            Log.e(TAG, "onADClosed");
            beforeADFinish();
        }

        @Override
        public void onRenderSuccess() {
            //模板广告渲染成功
        }

        // Render failure does not call beforeADFinish; only onNoAD and onADClosed move on from
        // this activity.
        @Override
        public void onRenderFail() {
            //广告渲染失败
        }
    };

    /**
     * Set only for ads whose getAdPatternType returns 2; every callback here only logs, and none
     * of them changes navigation.
     */
    public UnifiedInterstitialMediaListener gdtMediaListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoInit() {
            // 视频初始化时回调
            Log.e(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading() {
            Log.e(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoReady(long l) {
            //视频素材加在完成时回调
            Log.e(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart() {
            //开始播放视频时回调
            Log.e(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            //暂停播放视频时回调
            Log.e(TAG, "onVideoPause");
        }

        @Override
        public void onVideoComplete() {
            //视频播放完毕时回调
            Log.e(TAG, "onVideoComplete");
        }

        @Override
        public void onVideoError(AdError adError) {
            Log.e(TAG, adError.getErrorCode() + "   " + adError.getErrorMsg());
        }

        @Override
        public void onVideoPageOpen() {
            Log.e(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose() {
            Log.e(TAG, "onVideoPageClose");
        }
    };
}
