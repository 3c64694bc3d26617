/*
 * On Android 4.4 through 5.1, where isApplicable is true, check reads the overlay app-op for this
 * app. It calls AppOpsManager's int-op checkOp by reflection, because that method isn't part of
 * the public API.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/** Draw-over-other-apps check before Android 6, read from the app-op that vendor ROMs keep. */
public class OverlayPermissionChecker {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isApplicable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean check(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder call, getCallingUid returns this app's own uid.
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED gives true. Any other mode, or any reflection failure, gives
            // false.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
