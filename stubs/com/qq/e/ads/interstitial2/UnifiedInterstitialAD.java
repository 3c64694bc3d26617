// Stand-in for the Tencent GDT ad SDK: a full-screen interstitial ad. No network: loading gives a
// plain placeholder ad; showing it runs the listener through open, exposure, (video) and close.
// Every callback is posted to the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    /** Pattern of the placeholder ad: a plain picture. */
    public static final int PATTERN_IMAGE = 1;
    /** Pattern of a video ad. */
    public static final int PATTERN_VIDEO = 2;

    private static final long PLACEHOLDER_VIDEO_MS = 15000L;

    private final Activity activity;
    private final String positionId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int minVideoDuration;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String positionId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
    }

    /**
     * Stored only: no video is played here, so the option and the minimum duration below are never
     * applied, unlike the SDK.
     */
    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public VideoOption getVideoOption() {
        return videoOption;
    }

    public void setMinVideoDuration(int seconds) {
        this.minVideoDuration = seconds;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * Always the image pattern here, so the video callbacks in showFullScreenAD never fire; the
     * SDK reports the pattern of the ad it loaded.
     */
    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    public void loadFullScreenAD() {
        if (TextUtils.isEmpty(positionId)) {
            post(() -> listener.onNoAD(new AdError(4001, "no ad position id")));
            return;
        }
        post(() -> {
            loaded = true;
            listener.onADReceive();
        });
    }

    public void showFullScreenAD(Activity host) {
        if (!loaded || shown) {
            post(() -> listener.onNoAD(new AdError(4014, loaded ? "ad already shown" : "ad not loaded")));
            return;
        }
        shown = true;
        post(listener::onADOpened);
        post(listener::onADExposure);
        final UnifiedInterstitialMediaListener media = mediaListener;
        if (media != null && getAdPatternType() == PATTERN_VIDEO) {
            post(media::onVideoInit);
            post(media::onVideoLoading);
            post(() -> media.onVideoReady(PLACEHOLDER_VIDEO_MS));
            post(media::onVideoStart);
            post(media::onVideoComplete);
        }
        post(listener::onADClosed);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
