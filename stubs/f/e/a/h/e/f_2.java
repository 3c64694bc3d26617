// Stand-in for the virtual-app engine's device check (obfuscated name kept): a() = a Meizu (Flyme)
// device below Android N.
package f.e.a.h.e;

import android.os.Build;

public class f_2 {
    public static boolean a() {
        if (Build.VERSION.SDK_INT > 23) {
            return false;
        }
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
