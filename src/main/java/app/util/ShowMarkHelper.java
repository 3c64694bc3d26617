package app.util;

import com.blankj.utilcode.util.AppUtils;

/** Mark of the app version that the paywall-at-launch screen was last shown for. */
public class ShowMarkHelper {

    public static int currentMark() {
        return AppUtils.getAppVersionCode();
    }
}
