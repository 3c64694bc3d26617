package com.mivivel.business.realtime.model;

/** What the installer needs of an app: its package, its apk path, and how to install it. */
public class AppInfoLite {
    public String packageName;
    public String path;
    public boolean fastOpen;
    public boolean disableMultiVersion;

    public AppInfoLite(String packageName, String path, boolean fastOpen, boolean disableMultiVersion) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
        this.disableMultiVersion = disableMultiVersion;
    }
}
