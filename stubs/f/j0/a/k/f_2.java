// Stand-in for AndPermission's overlay request (obfuscated names kept as the app calls them):
// start() reports whether the app may draw over other apps; no settings screen is opened here.
package f.j0.a.k;

import android.content.Context;
import android.provider.Settings;

public class f_2 {
    public interface Action {
        void onAction(Void data);
    }

    private final Context context;
    private Action granted;
    private Action denied;

    public f_2(Context context) {
        this.context = context;
    }

    /** On granted. */
    public f_2 a(Action action) {
        granted = action;
        return this;
    }

    /** On denied. */
    public f_2 b(Action action) {
        denied = action;
        return this;
    }

    public void start() {
        Action action = Settings.canDrawOverlays(context) ? granted : denied;
        if (action != null) {
            action.onAction(null);
        }
    }
}
