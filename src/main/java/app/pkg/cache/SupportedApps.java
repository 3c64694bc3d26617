/*
 * Builds the app list offered for selection: four fixed entries from parallel arrays come first,
 * followed by installed apps from AppManager that are not among them. It also checks whether a
 * package ships only 64-bit ARM code, and whether an installed app's version name matches a
 * scanned one. Failed lookups are swallowed and turn into false or a shorter list.
 */
package app.pkg.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import app.module.install.AppEntry;
import app.module.install.PackageItem;
import app.module.install.ScannedApp;
import app.res2.apps.manager.AppManager;
import app.res2.helper.utils.AbiUtils;

import com.app.remote.PackageInfoHolder;
import com.brinovel.zyb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SupportedApps {
    /**
     * packageNames, labels and icons are read by the same index, so all three must keep the same
     * length and order.
     */
    public static final String[] packageNames = new String[]{
            "com.tencent.mobileqq", "com.tencent.mm",
            "com.immomo.momo", "com.tencent.karaoke"};
    public static final String[] labels = new String[]{"QQ", "微信", "陌陌", "全民K歌"};
    public static final int[] icons = new int[]{R.drawable.ic_app_qq,
            R.drawable.ic_app_mm, R.drawable.ic_app_momo, R.drawable.ic_app_ksong};

    public static boolean hasOnlyArm64Abi(String packageName) {
        Set<String> s = AbiUtils.getAbis(packageName);
        if (s == null) {
            return false;
        }
        List<String> armAbiList = new ArrayList<>();
        for (String abi : s) {
            if (abi.startsWith("arm")) {
                armAbiList.add(abi);
            }
        }
        // Only the arm ABIs count: {arm64-v8a, x86_64} gives true, {armeabi-v7a, arm64-v8a} gives
        // false, and a null ABI set gives false.
        if (armAbiList.size() == 1 && armAbiList.get(0).equals("arm64-v8a")) {
            return true;
        }
        return false;
    }

    public static List<AppEntry> getInstalledApps() {
        Context context = AppManager.getInstance().getContext();
        AppEntry pkg;
        List<AppEntry> list = new ArrayList<>();

        // The fixed entries are added whether or not those apps are installed.
        for (int i = 0; i < packageNames.length; i++) {
            pkg = createApp(context.getResources().getDrawable(icons[i]),
                    packageNames[i], labels[i]);
            list.add(pkg);
        }

        try {
            List<PackageInfoHolder> apps = AppManager.getInstance().getInstalledApps(0);
            // add installed apps that are not already in the predefined list
            for (PackageInfoHolder packageInfo : apps) {
                if (!AppManager.getInstance().isAppInstalled(packageInfo.packageName)) {
                    continue;
                }
                if (Arrays.asList(packageNames).contains(packageInfo.packageName)) {
                    continue;
                }
                AppEntry app = new PackageItem(context, packageInfo);
                // Besides being installed, the app must be installed for user 0 to be listed.
                if (AppManager.getInstance().isAppInstalledAsUser(0, packageInfo.packageName)) {
                    list.add(app);
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    public static boolean isVersionMatch(ScannedApp packageInfo) {
        try {
            PackageInfoHolder p = AppManager.getInstance().getInstalledAppInfo(packageInfo.packageName, 0);
            if (p == null) {
                return false;
            }
            PackageInfo appPi = p.getPackageInfo(0);
            // A null versionName on the scanned app throws here and ends in the catch, giving
            // false.
            if (packageInfo.versionName.toString().equals(appPi.versionName)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static PackageItem createApp(Drawable icon, String packageName,
                                        String nickName) {
        // Only icon, package name and display name are set on this entry.
        PackageItem entry = new PackageItem();
        entry.icon = icon;
        entry.packageName = packageName;
        entry.name = nickName;
        return entry;
    }

}
