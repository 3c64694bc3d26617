package com.mivivel.business.ad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.ad.AdFreeManager;
import app.config.AppConfig;
import app.util.EventReporter;

/**
 * Base of the full-screen splash ad screens. Like AdPollActivity for reward videos, the ad stage
 * picks the network (2 Baidu, 3 GDT), whose SDK loads the splash ad into the screen and shows it;
 * its close (or the skip button) hands over to onShowAdClose and a failed load to onShowAdFail.
 * Any other stage (no ad due), or no reload left, closes at once.
 */
public abstract class AdSplashPollActivity extends BaseActivity {
    private static final String TAG = "AdSplashPollActivity";
    public int adType;
    public String adId;
    public SplashAD gdtSplashAD;
    public SplashAd bdSplashAd;
    private ViewGroup adContainer;

    public final SplashADListener gdtAdListener = new SplashADListener() {
        @Override
        public void onADLoaded(long expireTimestamp) {
            report("002");
        }

        @Override
        public void onADExposure() {
            report("003");
        }

        @Override
        public void onADClicked() {
            report("004");
        }

        @Override
        public void onADDismissed() {
            close();
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e(TAG, "gdt splash failed " + adError);
            onShowAdFail();
        }
    };

    public final SplashInteractionListener bdAdListener = new SplashInteractionListener() {
        @Override
        public void onADLoaded() {
            report("002");
        }

        @Override
        public void onAdFailed(String reason) {
            Log.e(TAG, "bd splash failed " + reason);
            onShowAdFail();
        }

        @Override
        public void onAdPresent() {
            report("003");
        }

        @Override
        public void onAdClick() {
            report("004");
        }

        @Override
        public void onAdDismissed() {
            close();
        }
    };

    public abstract String getPositionId();

    public abstract String getDescription();

    public abstract String getAdID();

    public abstract boolean isShowSkip();

    public abstract boolean isVipShow();

    public abstract boolean isNeedReloadAd();

    public abstract void onShowAdClose();

    public abstract void onShowAdFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash_poll);
        adContainer = findViewById(R.id.fl_ad_container);
        View skip = findViewById(R.id.tv_ad_skip);
        skip.setVisibility(isShowSkip() ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> close());
    }

    /** Loads and shows the current network's splash ad; each call counts as one attempt. */
    public void showAd() {
        adType = AdFreeManager.getInstance().getAdStage(isVipShow());
        adId = getAdID();
        if ((adType != 2 && adType != 3) || !isNeedReloadAd()) {
            onShowAdClose();
            return;
        }
        report("001");
        if (adType == 2) {
            bdSplashAd = new SplashAd(this, adId, bdAdListener);
            bdSplashAd.loadAndShow(adContainer);
        } else {
            gdtSplashAD = new SplashAD(this, adId, gdtAdListener, 0);
            gdtSplashAD.fetchAndShowIn(adContainer);
        }
    }

    /** Ad event of this position: 001 request, 002 fill, 003 show, 004 click. */
    private void report(String step) {
        EventReporter.reportEventInSession(getPositionId() + step, adId, getDescription());
    }

    /** The ad's close or the skip button; a screen already closing ignores a second one. */
    private void close() {
        if (!isFinishing()) {
            onShowAdClose();
        }
    }

    /** After the splash ad: the paywall for users without VIP in a paid mode, else the main screen. */
    public void startMainActivity() {
        boolean paywall = AppConfig.getInstance().isPaidMode();
        startActivity(new Intent(this, paywall ? PayAheadActivity.class : MainActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
}
