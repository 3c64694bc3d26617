package app.component.bridge.core.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Packs call arguments into a Bundle (ARGC, then ARG0..n) and reads a call's result (RESULT) back.
 */
public class BundleUtils {

    public static void writeArgs(Bundle bundle, Object[] args) {
        int n = args == null ? 0 : args.length;
        bundle.putInt("ARGC", n);
        for (int i = 0; i < n; i++) {
            put(bundle, "ARG" + i, args[i]);
        }
    }

    public static Object readResult(Bundle bundle) {
        return bundle.get("RESULT");
    }

    private static void put(Bundle bundle, String key, Object value) {
        if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else {
            bundle.putSerializable(key, (Serializable) value);
        }
    }
}
