// Stand-in for the Tencent GDT ad SDK: the listener of a splash ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    /** @param expireTimestamp when the loaded ad stops being valid (elapsed-realtime ms) */
    void onADLoaded(long expireTimestamp);

    void onADExposure();

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);
}
