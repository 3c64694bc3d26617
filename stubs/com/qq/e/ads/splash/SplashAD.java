// Stand-in for the Tencent GDT ad SDK: a splash (open-screen) ad. No ad server: with a position id
// and a network connection, fetchAndShowIn loads a plain placeholder ad into the container and runs
// the listener through load and exposure; a click on it reports the click-through, and
// the ad is dismissed then or after DISPLAY_MS. Without an id or a connection the listener gets
// onNoAD.
// Every callback is posted to the main thread, the answer to a request FETCH_MS after it.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** How long an ad request takes. */
    public static final long FETCH_MS = 300L;
    /** How long the placeholder ad stays on screen. */
    public static final long DISPLAY_MS = 5000L;

    private final Activity activity;
    private final String positionId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    /** @param fetchDelay the longest wait for an ad in ms (0: the SDK's default) */
    public SplashAD(Activity activity, String positionId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (TextUtils.isEmpty(positionId) || network == null || !network.isConnected()) {
            main.postDelayed(() -> listener.onNoAD(new AdError(5004, TextUtils.isEmpty(positionId) ? "no ad position id" : "no network")), FETCH_MS);
            return;
        }
        main.postDelayed(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            View ad = new View(activity);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(v -> {
                listener.onADClicked();
                dismiss();
            });
            container.addView(ad, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADExposure();
            main.postDelayed(this::dismiss, DISPLAY_MS);
        }, FETCH_MS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
