package com.mivivel.business.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;

import app.config.AppConfig;
import app.util.EventReporter;

/**
 * Base of the full-screen splash ad screens: shows the ad of the current ad network for a few
 * seconds (or until skipped) and then hands over to onShowAdClose; no ad id closes at once.
 */
public abstract class AdSplashPollActivity extends BaseActivity {
    private static final long AD_SHOW_MILLIS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close = this::onShowAdClose;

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
        View skip = findViewById(R.id.tv_ad_skip);
        skip.setVisibility(isShowSkip() ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(close);
            onShowAdClose();
        });
    }

    public void showAd() {
        String adId = getAdID();
        if (TextUtils.isEmpty(adId) || !isNeedReloadAd()) {
            onShowAdClose();
            return;
        }
        ((TextView) findViewById(R.id.tv_ad_content)).setText(getString(R.string.ad_splash_placeholder, getDescription()));
        EventReporter.reportEventInSession(getPositionId() + "001", adId, getDescription());
        handler.postDelayed(close, AD_SHOW_MILLIS);
    }

    /** After the splash ad: the paywall for users without VIP in a paid mode, else the main screen. */
    public void startMainActivity() {
        boolean paywall = AppConfig.getInstance().isPaidMode();
        startActivity(new Intent(this, paywall ? PayAheadActivity.class : MainActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(close);
        super.onDestroy();
    }
}
