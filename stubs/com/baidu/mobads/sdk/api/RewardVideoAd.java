// Stand-in for the Baidu Mobads ad SDK: a reward video ad. No network: load gives a plain
// placeholder ad (onAdLoaded, onVideoDownloadSuccess); show runs the listener through show,
// completion, reward and close, so ad-gated jobs run. Every callback is posted to the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {
    /** Length of the placeholder video, in seconds (the close callback reports the played part). */
    private static final float PLACEHOLDER_SECONDS = 15f;

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(adPlaceId)) {
            post(() -> listener.onAdFailed("no ad place id"));
            return;
        }
        post(() -> {
            loaded = true;
            shown = false;
            listener.onAdLoaded();
        });
        post(listener::onVideoDownloadSuccess);
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show() {
        if (!loaded || shown) {
            post(() -> listener.onAdFailed(loaded ? "ad already shown" : "ad not loaded"));
            return;
        }
        shown = true;
        post(listener::onAdShow);
        post(listener::playCompletion);
        post(() -> listener.onRewardVerify(true));
        post(() -> listener.onAdClose(PLACEHOLDER_SECONDS));
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        /** @param playedSeconds how far the video had played */
        void onAdSkip(float playedSeconds);

        /** @param playedSeconds how far the video had played */
        void onAdClose(float playedSeconds);

        void playCompletion();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onRewardVerify(boolean verified);
    }
}
