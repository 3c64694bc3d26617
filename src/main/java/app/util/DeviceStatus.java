/*
 * Static probes of the device for analytics events: install or update times of three packages,
 * battery level and charging, screen brightness, the serving GSM cell, permissions and SIM state.
 * It also checks for an emulator, a virtual space, root and the Xposed framework. The probes share
 * no state, and a missing answer becomes a fixed value such as 0, -1 or false rather than an
 * exception.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import androidx.core.content.ContextCompat;

import java.io.File;

/** Device facts that the analytics events carry. */
public class DeviceStatus {

    /** Cell id and location area code of the serving GSM cell, -1 when unknown. */
    public static class CellInfo {
        /**
         * Both stay -1 when location permission is missing, there is no TelephonyManager, or the
         * serving cell isn't GSM.
         */
        public int cid = -1;
        public int lac = -1;
    }

    public static long getAliLastModified(Context context) {
        return lastModified(context, "com.eg.android.AlipayGphone");
    }

    public static long getQqLastModified(Context context) {
        return lastModified(context, "com.tencent.mobileqq");
    }

    public static long getWxLastModified(Context context) {
        return lastModified(context, "com.tencent.mm");
    }

    /** When the app of that package was last installed or updated, 0 when it is not there. */
    private static long lastModified(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // lastUpdateTime is in epoch milliseconds and changes with each install or update of
            // that package.
            return info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed gives 0.
            return 0;
        }
    }

    public static int getBatteryLevel(Context context) {
        // With a null receiver nothing is registered, and the call only returns the last sticky
        // battery broadcast, or null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A level of 45 on a scale of 100 gives 45, and a level of 3 on a scale of 5 gives 60. A
        // missing level on a scale of 100 gives -1, and Math.max keeps a scale of 0 from dividing
        // by zero.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / Math.max(scale, 1);
    }

    public static boolean isCharging(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery power, and any plugged source counts as charging.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static int getBrightness(Context context) {
        // This gives -1 when the setting can't be read. Otherwise it is the system brightness,
        // usually 0 to 255.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @SuppressWarnings("deprecation")
    public static CellInfo getCellInfo(Context context) {
        CellInfo cellInfo = new CellInfo();
        // Without fine or coarse location permission, the cell stays at -1 and -1.
        if (!hasLocationPermission(context)) {
            return cellInfo;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Only a GSM cell location is read. A CDMA location or null leaves the -1 values.
            if (manager != null && manager.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) manager.getCellLocation();
                cellInfo.cid = location.getCid();
                cellInfo.lac = location.getLac();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return cellInfo;
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isInEmulator() {
        // The result is true when any one of these build strings matches a known emulator pattern.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /** True when the app runs inside another app's virtual space: its data folder is not its own. */
    public static boolean isInVirtual(String packageName) {
        String dataDir = com.mivivel.base.BaseApplication.getInstance().getApplicationInfo().dataDir;
        // A data folder such as "/data/user/0/<package>" contains the package, so the result is
        // false. A folder under a host app's package gives true, and a null folder gives false.
        return dataDir != null && !dataDir.contains(packageName);
    }

    public static boolean isRoot() {
        // The result is true as soon as an su file exists in any of these five folders.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXposedExist() {
        try {
            // The result is true when the class can be loaded by this class's loader, which means
            // the framework is present in the process.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
