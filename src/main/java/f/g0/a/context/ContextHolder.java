/*
 * Static Android Context slot, read by RemoteProvider when it is constructed.
 */
package f.g0.a.context;

import android.content.Context;

public class ContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
