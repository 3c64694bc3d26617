// Stand-in for the virtual-app engine's record of an installed app (com.app.remote.PackageInfoHolder).
package com.app.remote;

import android.content.pm.PackageInfo;

public class PackageInfoHolder {
    public final String packageName;
    public final PackageInfo packageInfo;

    public PackageInfoHolder(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
    }

    /** The app's package info as installed in the virtual space (flags ignored). */
    public PackageInfo getPackageInfo(int flags) {
        return packageInfo;
    }
}
