/*
 * Starts another app by package name from anywhere in the process, using the application's base
 * context. launchApp first asks isAppInstalled, which scans the installed-package list, and then
 * fetches that package's launch intent. A missing package and a package with no launch intent both
 * show the same not-installed toast.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseApplication;

import java.util.List;

public class AppLauncher {
    public static void launchApp(String packageName) {

        try {
            Context ctx = BaseApplication.getInstance().getBaseContext();

            boolean installed = isAppInstalled(ctx, packageName);
            if (installed) {
                final PackageManager pm = ctx.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    ToastHelper.showToastResource(R.string.toast_not_install_app);
                    return;
                }
                // The base context is not an Activity, so starting an activity from it needs a new
                // task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(launchIntent);
            } else {
                ToastHelper.showToastResource(R.string.toast_not_install_app);
            }


        } catch (Exception e) {
            // Any failure is only printed, and the caller receives no result.
            e.printStackTrace();
        }
    }


    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                // There is no break and no reset, so one matching entry anywhere in the list makes
                // the result true.
                if (packageInfoList.get(i).packageName.equals(packageName)) {
                    installed = true;
                }
            }
        }
        return installed;
    }
}
