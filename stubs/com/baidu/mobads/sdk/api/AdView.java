// Stand-in for the Baidu Mobads ad SDK: the banner view, used by the app only to set the app id
// (sid) once at start. It shows nothing and makes no network calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static volatile String appSid;

    public AdView(Context context) {
        super(context);
    }

    /** Sets the app id used by every Baidu ad of this process. */
    public void setAppSid(String sid) {
        appSid = sid;
    }

    public static String getAppSid() {
        return appSid;
    }
}
