// Stand-in for the APK channel reader (obfuscated name kept as the app calls it): the install
// channel is written into the signed APK when it is distributed; a build run here carries none.
package f.a0.a.a;

import android.content.Context;

public class g_2 {

    /** The channel packed into the installed APK, or null when there is none. */
    public static String b(Context context) {
        return null;
    }
}
