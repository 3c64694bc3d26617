// Stand-in for the engine's obfuscated name of PackageInfoHolder (com.app.remote.aad): c(flags) = getPackageInfo.
package com.app.remote;

import android.content.pm.PackageInfo;

public class aad extends PackageInfoHolder {
    public aad(PackageInfo packageInfo) {
        super(packageInfo);
    }

    public PackageInfo c(int flags) {
        return getPackageInfo(flags);
    }
}
