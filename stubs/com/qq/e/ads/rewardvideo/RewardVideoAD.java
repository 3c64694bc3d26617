// Stand-in for the Tencent GDT ad SDK: a reward video ad. No network: loadAD gives a plain
// placeholder ad (onADLoad, onVideoCached); showAD runs the listener through show, expose,
// complete, reward and close, so ad-gated jobs run. Every callback is posted to the main thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    /** A loaded ad may be shown for this long. */
    public static final long VALID_MS = 30 * 60 * 1000L;

    private final Context context;
    private final String positionId;
    private final RewardVideoADListener listener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean loaded;
    private boolean shown;
    private long loadedAt;

    public RewardVideoAD(Context context, String positionId, RewardVideoADListener listener) {
        this.context = context;
        this.positionId = positionId;
        this.listener = listener;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(positionId)) {
            post(() -> listener.onError(new AdError(4001, "no ad position id")));
            return;
        }
        post(() -> {
            loaded = true;
            shown = false;
            loadedAt = SystemClock.elapsedRealtime();
            listener.onADLoad();
        });
        post(listener::onVideoCached);
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded && SystemClock.elapsedRealtime() - loadedAt < VALID_MS;
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) {
            post(() -> listener.onError(new AdError(4014, loaded ? "ad already shown" : "ad not loaded")));
            return;
        }
        shown = true;
        final Map<String, Object> extra = new HashMap<>();
        extra.put("placementId", positionId);
        post(listener::onADShow);
        post(listener::onADExpose);
        post(listener::onVideoComplete);
        post(() -> listener.onReward(extra));
        post(listener::onADClose);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public DownloadConfirmListener getDownloadConfirmListener() {
        return downloadConfirmListener;
    }

    public String getPositionId() {
        return positionId;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
