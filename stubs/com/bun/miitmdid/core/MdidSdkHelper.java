// Stand-in for the MSA OAID SDK (com.bun.miitmdid; native in the real SDK): this device has no
// vendor id service, so InitSdk answers "device not supported" and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    /** Version of the SDK this stands in for. */
    public static final int SDK_VERSION_CODE = 20211214;

    /** InitSdk result: the ids were handed to the listener at once. */
    public static final int RESULT_OK_SYNC = 1008610;
    /** InitSdk result: the device offers no id service. */
    public static final int RESULT_DEVICE_NOT_SUPPORTED = 1008612;
    /** InitSdk result: no certificate was accepted before the call. */
    public static final int RESULT_CERT_NOT_READY = 1008616;

    private static volatile boolean certAccepted;
    private static volatile long globalTimeoutMs = 5000L;

    private MdidSdkHelper() {
    }

    /** Accepts any non-empty certificate text. */
    public static boolean InitCert(Context context, String certText) {
        certAccepted = certText != null && !certText.trim().isEmpty();
        return certAccepted;
    }

    public static void setGlobalTimeout(long timeoutMs) {
        globalTimeoutMs = timeoutMs;
    }

    public static long getGlobalTimeout() {
        return globalTimeoutMs;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!certAccepted) {
            return RESULT_CERT_NOT_READY;
        }
        return RESULT_DEVICE_NOT_SUPPORTED;
    }
}
