/*
 * Persists the user's chosen apps as JSON strings in the "aas" string set of the "applicationinfo"
 * preference file. saveApp appends an item with the next rank. loadApps parses the strings back
 * and orders them newest first, and isAppInstalled searches that saved list by package name. Icons
 * are not stored; loadAppIcon fetches one from the package manager.
 */
package app.applist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.mivivel.MainApplication;

import app.base.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * APP列表数据的存储与获取
 */
public class ApplicationStorage {

    /**
     * 存储一个应用
     */
    public static void saveApp(ApplicationItem item) {
        SharedPreferences sharedPreferences = MainApplication.getInstance()
                .getSharedPreferences("applicationinfo", Context.MODE_PRIVATE);
        Set<String> stringSet = sharedPreferences.getStringSet("aas", null);
        if (stringSet == null) {
            stringSet = new HashSet<>();
        }

        // A Drawable is not kept in the JSON, so the icon is dropped first, which also clears it
        // on the caller's item.
        item.setIcon(null);
        // Rank is one more than the current entry count, so the third saved app gets 3 and later
        // saves sort first.
        item.rank = stringSet.size() + 1;
        String json = JsonUtils.toJson(item);
        System.out.println(json);

        // Saving the same package twice makes two entries, because the ranks in the two JSON
        // strings differ.
        stringSet.add(json);

        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet("aas", null);
        edit.apply();

        edit.putStringSet("aas", stringSet);
        edit.apply();
    }

    /**
     * 根据手机上应用的包名获取图标
     */
    public static Drawable loadAppIcon(Context applicationContext, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = applicationContext.getPackageManager();
        // Throws NameNotFoundException when the package is not on the device.
        PackageInfo pi = pm.getPackageInfo(packageName, 0);
        Drawable icon = pi.applicationInfo.loadIcon(pm);
        return icon;
    }

    /**
     * 已保存的APP列表
     */
    public static ArrayList<ApplicationItem> loadApps() {
        ArrayList<ApplicationItem> itemList = new ArrayList<>();
        SharedPreferences sharedPreferences = MainApplication.getInstance()
                .getSharedPreferences("applicationinfo", Context.MODE_PRIVATE);
        Set<String> stringSet = sharedPreferences.getStringSet("aas", null);
        if (stringSet == null) {
            // Returns null, not an empty list, when nothing was ever saved; callers must check for
            // it, as isAppInstalled does.
            return null;
        }
        for (String s : stringSet) {
            itemList.add(JsonUtils.fromJson(s, ApplicationItem.class));
        }
        // 排序
        Collections.sort(itemList, new Comparator<ApplicationItem>() {
            @Override
            public int compare(ApplicationItem o1, ApplicationItem o2) {
                // Sorts by descending rank, so the most recently saved app comes first.
                if (o1.rank > o2.rank) {
                    return -1;
                } else if (o1.rank == o2.rank) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return itemList;
    }

    /**
     * 检查应用是否已保存在列表中
     */
    public static boolean isAppInstalled(String packageName) {
        // Checks only the saved list, not what is present on the device.
        ArrayList<ApplicationItem> itemList = loadApps();
        if (itemList == null) {
            return false;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (packageName.equals(itemList.get(i).getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
