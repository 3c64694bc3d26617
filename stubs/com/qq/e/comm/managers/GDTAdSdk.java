// Stand-in for the Tencent GDT (Youlianghui) ad SDK: remembers the app id it is started with;
// no network, no ad server. The ad classes in com.qq.e.ads serve plain placeholder ads.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static Context appContext;
    private static String appId;

    private GDTAdSdk() {
    }

    public static synchronized void init(Context context, String id) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = id;
    }

    public static synchronized boolean isInitialized() {
        return appId != null;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized Context getContext() {
        return appContext;
    }
}
