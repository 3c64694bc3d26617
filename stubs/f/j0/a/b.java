// Stand-in for the AndPermission overlay request (obfuscated names kept as the app calls them).
package f.j0.a;

import android.content.Context;

import f.j0.a.k.f_2;

public class b {
    private final Context context;

    private b(Context context) {
        this.context = context;
    }

    public static b b(Context context) {
        return new b(context);
    }

    /** The request for the draw-over-other-apps permission. */
    public f_2 a() {
        return new f_2(context);
    }
}
