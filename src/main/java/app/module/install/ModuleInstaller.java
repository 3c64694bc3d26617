/*
 * Hands each chosen app's package name to AppManager for installation, one after another on the
 * calling thread. It shows a failure toast for each app that installPackage reports as not
 * installed.
 */
package app.module.install;

import android.app.Activity;

import com.brinovel.zyb.R;
import com.mivivel.business.realtime.model.AppInfoLite;

import java.util.ArrayList;

import app.res2.apps.manager.AppManager;
import app.util.ToastHelper;

/** Installs or updates device apps into the virtual space. */
public class ModuleInstaller {

    public static void launchInstaller(Activity activity, ArrayList<AppInfoLite> apps) {
        for (AppInfoLite app : apps) {
            // A failure does not stop the loop; later apps are still tried, so several toasts can
            // appear.
            if (!AppManager.getInstance().installPackage(app.packageName)) {
                ToastHelper.showToastResource(R.string.update_fail_tip);
            }
        }
    }
}
