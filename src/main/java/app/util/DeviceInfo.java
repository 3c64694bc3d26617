/*
 * Gathers device, app and network attributes for reporting, and holds the id state behind
 * activation reporting. Values are cached in static fields; the generated UUID and the OAID are
 * also persisted in PrefsStore under fixed keys. getAndroidId falls back to the generated id when
 * the system id is missing or all zeros. saveOaid stores whatever oaidCache holds and then calls
 * reportActivation, which sends the activation events at most once per process.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivivel.MainApplication;
import com.mivivel.base.BaseApplication;

import app.account.AppInfoHelper;
import app.config.AppConfig;
import f.a0.a.a.g_2;
import com.blankj.utilcode.util.EncryptUtils;
import f.l.a.a.a;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    /**
     * An empty value means not read yet; only a non-empty value short-circuits later reads.
     */
    public static String wifiMacCache = "";

    public static String oaidCache = "";

    public static String uuidCache = "";

    /**
     * Not persisted, so it resets with each process.
     */
    public static Boolean activated = false;

    public static Boolean oaidSaved = false;

    //返回app主包名
    public static String getBasePackageName() {
        return BaseApplication.getInstance().getBaseContext().getPackageName();
    }

    //从包信息中获取包名
    public static String getPackageNameFromInfo() {
        // Returns an empty string when the lookup throws or yields an empty name.
        String packageName = "";
        try {
            packageName = MainApplication.getInstance().getPackageManager()
                    .getPackageInfo(MainApplication.getInstance().getPackageName(), 0).packageName;
            if (packageName != null && packageName.length() > 0) {
                return packageName;
            }
            return "";
        } catch (Exception e) {
        }
        return packageName;
    }

    //获取渠道号
    public static String getChannel() {
        // Falls back to a literal default when the lookup returns null. For one specific vendor
        // value, a non-null result of a.d replaces it.
        String venderName = g_2.b(MainApplication.getInstance());
        if (venderName == null) {
            venderName = "ceshi";
        }

        Log.i("CHANNEL", "CHANNEL: " + venderName);

        if (venderName.equals("toutiao")){
            String channel = a.d(MainApplication.getInstance().getBaseContext());
            if (channel != null) {
                venderName = channel;
            }
            Log.i("CHANNEL", "头条分包 CHANNEL: " + venderName);
        }

        return  venderName;
    }

    //获取平台id
    public static String getPlatformId() {
        return "1";
    }

    public static String getEmptyValue() {
        return "";
    }

    //获取UUID
    public static String getOrCreateUuid() {
        // Reads the persisted id on every call and creates an MD5 hex of a random UUID only when
        // that id is empty, so the value stays stable across launches.
        uuidCache = PrefsStore.getDeviceInfo("sp_key_ci");
        if (TextUtils.isEmpty(uuidCache)) {
            uuidCache = EncryptUtils.encryptMD5ToString(UUID.randomUUID().toString());
            PrefsStore.putDeviceInfo("sp_key_ci", uuidCache);
        }
        return uuidCache;
    }

    //获取安卓Id
    public static String getAndroidId() {
        String androidId = Settings.System.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null, empty or all-zero id is replaced by the persisted generated id.
        if (androidId == null || androidId.isEmpty() || androidId.equals("0000000000000000")) {
            //androidId 为空获取自定义id
            androidId = getOrCreateUuid();
        }
        return androidId;
    }

    //获取系统版本
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Subtype of the active connection (e.g. LTE for mobile), 0 when there is none. */
    public static int getNetworkSubtype() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? 0 : info.getSubtype();
    }

    //获取app版本
    public static int getVersionCode() {
        int code = 0;
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getBaseContext().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getBaseContext().getPackageName(),
                            16);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    //获取app版本号
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getBaseContext().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getBaseContext().getPackageName(),
                            16);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //获取机型
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Maps the SIM's operator code to 1, 2 or 3 for the listed values; a null operator or any
     * other value yields 4.
     */
    public static String getOperatorType() {

        TelephonyManager im = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        //  中国移动46000 46002 46007
        //  中国电信46011 46003
        //  中国联通46001 46006

        String operator = im.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007")) {
                //中国移动
                return "1";
            } else if (operator.equals("46001") || operator.equals("46006")) {
                //中国联通
                return "2";
            } else if (operator.equals("46003") || operator.equals("46011")) {
                //中国电信
                return "3";
            }
        }
        return "4";
    }

    /**
     * 获取wifi的 MAC 地址
     */
    public static String getWifiMacAddress() {
        // From Android M on it reads the wlan0 interface; earlier versions ask WifiManager. Any
        // failure returns an empty string.
        String wifiMac = "";
        if (!TextUtils.isEmpty(wifiMacCache)) {
            return wifiMacCache;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wifiMacCache = getMacFromWlan();
            return wifiMacCache;
        }

        try {
            Context appContext = MainApplication.getInstance().getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                return wifiMac;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiMacCache = (null != wifiInfo ? wifiInfo.getMacAddress() : "");
            wifiMac = wifiMacCache;
        } catch (Throwable t) {

        }
        return wifiMac;
    }

    /**
     * Formats the wlan0 hardware address as uppercase hex pairs joined by colons, e.g. bytes 0x0A,
     * 0x1B give 0A:1B. Returns null when the interface has no address, and empty when no wlan0
     * exists or enumeration throws.
     */
    public static String getMacFromWlan() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Throwable th) {

        }
        return "";
    }
    public static String getOaid() {
        // Reloads from prefs only while the in-memory value is empty.
        if (!TextUtils.isEmpty(oaidCache)) {
            return oaidCache;
        }
        oaidCache = PrefsStore.getDeviceInfo("sp_key_oaid");
        return oaidCache;
    }

    public static void initOaidSdk() {
        OaidHelper.fetchOaid();
    }

    /**
     * synchronized so that two callers cannot both pass the activated check. Activation is skipped
     * without a user id or when PrefsStore reports no channel change. saveChannel runs after both
     * events so that the change check fails next time.
     */
    public static synchronized void reportActivation() {
        if (activated) {
            return;
        }

        if (AppConfig.getInstance().getFormattedUserId().isEmpty()) {
            return;
        }
        if(!PrefsStore.isChannelChanged()){
            return;
        }
        Log.e("OaidUtils", "上报激活，oaid：" + oaidCache);
        EventReporter.reportEvent("1001001", "新用户激活");
        EventReporter.reportAdEvent("1001001", "新用户激活", null);
        PrefsStore.saveChannel();
        activated = true;
    }

    /**
     * Passes oaidCache to AppInfoHelper.setChannel and persists it, then attempts activation.
     */
    public static void saveOaid() {
        AppInfoHelper.setChannel(oaidCache);
        PrefsStore.putDeviceInfo("sp_key_oaid", oaidCache);
        oaidSaved = true;

        reportActivation();
    }

    public static String getSaltKey() {
        return "YOUR_SALT_KEY";
    }

}
