// Stand-in for the virtual-app engine's ABI helper: reads the native-library folders (lib/<abi>/)
// of an apk file.
package app.res2.helper.utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AbiUtils {
    private AbiUtils() {
    }

    /** The ABIs the apk ships libraries for (empty when none), or null when it can't be read. */
    public static Set<String> getAbis(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        Set<String> abis = new HashSet<>();
        try (ZipFile zip = new ZipFile(apkPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith("lib/") && name.indexOf('/', 4) > 4) {
                    abis.add(name.substring(4, name.indexOf('/', 4)));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return abis;
    }
}
