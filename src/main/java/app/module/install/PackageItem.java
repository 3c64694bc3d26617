package app.module.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.app.remote.PackageInfoHolder;

/** An app of the virtual space (or a fixed supported app) as a launcher tile. */
public class PackageItem implements AppEntry {
    public Drawable icon;
    public String packageName;
    public String name;
    /** The apk path (ABI source) the engine reported, set before an install or update. */
    public String extra;
    public boolean needWarning;

    public PackageItem() {
    }

    public PackageItem(Context context, PackageInfoHolder holder) {
        this(context, holder.getPackageInfo(0).applicationInfo);
    }

    public PackageItem(Context context, ApplicationInfo info) {
        PackageManager pm = context.getPackageManager();
        packageName = info.packageName;
        icon = info.loadIcon(pm);
        CharSequence label = info.loadLabel(pm);
        name = label == null ? info.packageName : label.toString();
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
