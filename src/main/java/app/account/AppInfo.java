package app.account;

/** What the app knows of itself and the device, filled by AppInfoHelper and the splash screen. */
public class AppInfo {
    public String versionName;
    public int versionCode;
    public String packageName;
    public String emptyValue;
    public String oaid;
    public String uuid;
    public String osVersion;
    public String model;
    public String platformId;
    public String channel;
    public String saltKey;
    public String macAddress;
    public String androidId;
    public int networkType;
    public String imei;
    public String channelId;
    public String sdkVersion;
    public String productId;
    public String sngId;
}
