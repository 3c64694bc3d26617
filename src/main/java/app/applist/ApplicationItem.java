/*
 * Holds one app's package name, label and icon, plus a rank that ApplicationStorage assigns on
 * save and sorts by, highest first; the icon is cleared before saving, so items read back have
 * none.
 */
package app.applist;

import android.graphics.drawable.Drawable;

/**
 * 绑定手机APP的信息
 */
public class ApplicationItem {

    public String packageName;
    public String label;
    public Drawable icon;
    public int rank; // 排序位置

    public ApplicationItem(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
