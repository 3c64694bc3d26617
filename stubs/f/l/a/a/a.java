// Stand-in for the ad network's sub-channel reader of split packages (obfuscated name kept as the
// app calls it): a build run here is not such a package, so it has no sub-channel.
package f.l.a.a;

import android.content.Context;

public class a {

    /** The sub-channel of the installed package, or null when there is none. */
    public static String d(Context context) {
        return null;
    }
}
