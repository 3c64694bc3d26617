// Stand-in for the Baidu Mobads ad SDK: a splash (open-screen) ad. No ad server: with an ad place
// id and a network connection, loadAndShow loads a plain placeholder ad into the container and
// runs the listener through load and present; a click on it reports the click-through, and the ad
// is dismissed then or after DISPLAY_MS. Without an id or a connection the listener gets
// onAdFailed.
// Every callback is posted to the main thread, the answer to a request FETCH_MS after it.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    /** How long an ad request takes. */
    public static final long FETCH_MS = 300L;
    /** How long the placeholder ad stays on screen. */
    public static final long DISPLAY_MS = 5000L;

    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (TextUtils.isEmpty(adPlaceId) || network == null || !network.isConnected()) {
            main.postDelayed(() -> listener.onAdFailed(TextUtils.isEmpty(adPlaceId) ? "no ad place id" : "no network"), FETCH_MS);
            return;
        }
        main.postDelayed(() -> {
            listener.onADLoaded();
            View ad = new View(context);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(v -> {
                listener.onAdClick();
                dismiss();
            });
            container.addView(ad, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            main.postDelayed(this::dismiss, DISPLAY_MS);
        }, FETCH_MS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onAdDismissed();
        }
    }
}
