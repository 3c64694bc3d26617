// Stand-in for the virtual-app engine core under its obfuscated name (f.e.a.g.e.c_2), on the same
// in-memory list as app.res2.apps.manager.AppManager: a(pkg, flags)=getInstalledAppInfo,
// b(user, pkg)=isAppInstalledAsUser, b(pkg)=the device has a newer version than the installed one,
// d(pkg)=the device apk path, h(pkg)=the device has the app, l(pkg)=uninstall.
package f.e.a.g.e;

import android.content.pm.PackageInfo;

import com.app.remote.aad;

import app.res2.apps.manager.AppManager;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 x() {
        return INSTANCE;
    }

    public aad a(String packageName, int flags) {
        return AppManager.getInstance().getInstalledAppInfo(packageName, flags);
    }

    public boolean b(int userId, String packageName) {
        return AppManager.getInstance().isAppInstalledAsUser(userId, packageName);
    }

    public boolean b(String packageName) {
        aad app = a(packageName, 0);
        PackageInfo device = AppManager.getInstance().devicePackage(packageName);
        return app != null && device != null && device.getLongVersionCode() > app.c(0).getLongVersionCode();
    }

    public String d(String packageName) {
        PackageInfo device = AppManager.getInstance().devicePackage(packageName);
        return device == null || device.applicationInfo == null ? null : device.applicationInfo.sourceDir;
    }

    public boolean h(String packageName) {
        return AppManager.getInstance().devicePackage(packageName) != null;
    }

    public boolean l(String packageName) {
        return AppManager.getInstance().uninstallPackage(packageName);
    }
}
