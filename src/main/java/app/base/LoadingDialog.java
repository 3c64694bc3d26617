/*
 * A Dialog subclass that adds only constructors and a static lookup of the current activity, which
 * defers to CurrentActivityFinder.
 */
package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.dialog.CurrentActivityFinder;

/** Base Dialog of the app's dialogs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    /**
     * Protected, so only subclasses can build it from a plain Context.
     */
    protected LoadingDialog(Context context) {
        super(context);
    }

    public static Activity getCurrentActivity() {
        return CurrentActivityFinder.getCurrentActivity();
    }
}
