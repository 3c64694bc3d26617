/*
 * Identifies the ROM family by whether certain system properties exist, read through
 * PropertyReader. An IOException while reading is swallowed and the answer becomes false.
 */
package app.util;

import android.os.Build;

import java.io.IOException;

public class RomUtils {

    /**
     * 判断是否为EMUI系统
     */
    public static boolean isEmuiRom() {
        boolean isEmuiRom = false;
        try {
            PropertyReader reader = PropertyReader.getInstance();
            // This check only runs when SDK_INT is above 20, so older devices always get false.
            // Any one of the three properties being non-null is enough.
            if (Build.VERSION.SDK_INT > 20) {
                isEmuiRom = reader.get("ro.build.version.emui", null) != null
                        || reader.get("ro.build.hw_emui_api_level", null) != null
                        || reader.get("ro.confg.hw_systemversion", null) != null;
            }
        } catch (IOException e) {
        }
        return isEmuiRom;
    }


    /**
     * 判断是否为OPPO系统
     */
    public static boolean isOppoRom() {
        boolean isOppoRom = false;
        try {
            PropertyReader reader = PropertyReader.getInstance();
            // A single property decides; any non-null value counts, whatever its content.
            isOppoRom = reader.get("ro.build.version.opporom", null) != null;
        } catch (IOException e) {
        }
        return isOppoRom;
    }
}
