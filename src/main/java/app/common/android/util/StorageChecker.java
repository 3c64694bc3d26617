package app.common.android.util;

import android.os.Environment;

public class StorageChecker {

    /** true when external storage is mounted and writable. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
