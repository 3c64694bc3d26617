// Stand-in for the virtual-app engine's app manager (app.res2.apps.manager.AppManager): keeps the
// apps "installed" in the virtual space in memory, copied from the device's own package info. It
// cannot run them; installing records the app for user 0.
package app.res2.apps.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.remote.PackageInfoHolder;
import com.app.remote.aad;
import com.mivivel.MainApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Map<String, aad> installed = new LinkedHashMap<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return MainApplication.getInstance();
    }

    /** The device's package info of an app, or null when the device does not have it. */
    public PackageInfo devicePackage(String packageName) {
        try {
            return getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Installs (or updates) the device's copy of the app into the virtual space. */
    public synchronized boolean installPackage(String packageName) {
        PackageInfo info = devicePackage(packageName);
        if (info == null) {
            return false;
        }
        installed.put(packageName, new aad(info));
        return true;
    }

    public synchronized boolean uninstallPackage(String packageName) {
        return installed.remove(packageName) != null;
    }

    public synchronized List<PackageInfoHolder> getInstalledApps(int flags) {
        return new ArrayList<PackageInfoHolder>(installed.values());
    }

    public synchronized aad getInstalledAppInfo(String packageName, int flags) {
        return installed.get(packageName);
    }

    public synchronized boolean isAppInstalled(String packageName) {
        return installed.containsKey(packageName);
    }

    /** Only user 0 exists here. */
    public boolean isAppInstalledAsUser(int userId, String packageName) {
        return userId == 0 && isAppInstalled(packageName);
    }
}
