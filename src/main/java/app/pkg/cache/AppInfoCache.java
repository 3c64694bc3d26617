/*
 * Keeps one process-wide map from package name to PackageItem and fills it lazily. Each get method
 * returns the cached item or builds one and stores it, either from the installed-app record in
 * AppManager or from a supplied ApplicationInfo. Every map access locks on the map itself, and the
 * load methods are also called from inside that lock, which Java's reentrant monitors allow.
 */
package app.pkg.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.module.install.PackageItem;
import app.res2.apps.manager.AppManager;

import com.app.remote.PackageInfoHolder;
import com.mivivel.MainApplication;

import java.util.HashMap;
import java.util.Map;

public class AppInfoCache {

    public static final AppInfoCache INSTANCE = new AppInfoCache();
    /**
     * Keyed by package name; a later load for the same name replaces the earlier item.
     */
    public final Map<String, PackageItem> cache = new HashMap<>();

    public static AppInfoCache getInstance() {
        return INSTANCE;
    }

    public final PackageItem loadPackageByName(String packageName) {
        // A package unknown to AppManager yields null, which is not cached, so each later lookup
        // of that name queries again.
        PackageInfoHolder h = AppManager.getInstance().getInstalledAppInfo(packageName, 0);
        if (h == null) {
            return null;
        }
        Context context = MainApplication.getInstance();
        PackageItem packageItem = new PackageItem(context, h);
        synchronized (cache) {
            cache.put(packageName, packageItem);
            return packageItem;
        }
    }

    public PackageItem getByPackageName(String packageName) {
        synchronized (cache) {
            PackageItem pkg = cache.get(packageName);
            if (pkg == null) {
                pkg = loadPackageByName(packageName);
            }
            return pkg;
        }
    }

    public PackageItem getByApplicationInfo(ApplicationInfo applationInfo) {
        String packageName = applationInfo.packageName;
        synchronized (cache) {
            PackageItem pkg = cache.get(packageName);
            if (pkg == null) {
                pkg = loadPackageInfo(applationInfo);
            }
            return pkg;
        }
    }

    public final PackageItem loadPackageInfo(ApplicationInfo applicationInfo) {
        Context context = MainApplication.getInstance();
        PackageItem packageItem = new PackageItem(context, applicationInfo);
        synchronized (cache) {
            cache.put(applicationInfo.packageName, packageItem);
            return packageItem;
        }
    }
}
