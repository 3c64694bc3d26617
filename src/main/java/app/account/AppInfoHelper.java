/*
 * Builds one AppInfo describing the app and the device on first request, copying each field from
 * DeviceInfo. It hands that same object to every later caller. setChannel edits the shared object
 * in place. getSignatureSha1 separately reads the app's first signing certificate from the package
 * manager and renders its SHA-1 digest as colon-separated upper-case hex.
 */
package app.account;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.DeviceInfo;

import com.mivivel.base.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * APP软件信息
 */
public class AppInfoHelper {

    /**
     * Set by getAppInfo on its first call and reused afterwards.
     */
    public static AppInfo appInfo;

    /**
     * 获取app软件信息
     */
    public static synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfo();
            fillAppInfo(appInfo);
        }
        return appInfo;
    }

    /**
     * 设置 AppInfo 的 oaid 字段
     */
    public static void setChannel(String channel) {
        // Writes the argument into the oaid field of the shared AppInfo, building that object
        // first if no call has done so yet.
        AppInfoHelper.getAppInfo().oaid = channel;
    }

    /**
     * 填充app的信息.
     */
    public static void fillAppInfo(AppInfo appInfo) {
        appInfo.versionName = DeviceInfo.getVersionName();
        appInfo.versionCode = DeviceInfo.getVersionCode();
        appInfo.packageName = DeviceInfo.getBasePackageName();
        appInfo.emptyValue = DeviceInfo.getEmptyValue();
        appInfo.oaid = DeviceInfo.getOaid();
        appInfo.uuid = DeviceInfo.getOrCreateUuid();
        appInfo.osVersion = DeviceInfo.getOsVersion();
        appInfo.model = DeviceInfo.getModel();
        appInfo.platformId = DeviceInfo.getPlatformId();
        appInfo.channel = DeviceInfo.getChannel();
        appInfo.saltKey = DeviceInfo.getSaltKey();
    }

    /**
     * 获取签名证书的 SHA1 值，格式如：AB:C1:23
     */
    public static String getSignatureSha1() {
        try {
            PackageInfo info = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            // An app without a signing certificate (as in a test host) has nothing to hash.
            if (info.signatures == null || info.signatures.length == 0) return null;
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255, so -1 becomes "FF" rather
                // than a sign-extended string.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Single-digit values get a leading zero so that each byte is two characters; for
                // example, 0x0A becomes "0A".
                if (appendString.length() == 1)
                    builder.append("0");
                builder.append(appendString);
                // Colons go only between bytes, so a 20-byte SHA-1 digest gives 20 pairs and 19
                // colons.
                if (i != publicKey.length - 1)
                    builder.append(":");
            }
            return builder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; callers get null here as well as when no
        // certificate exists.
        return null;
    }

}
