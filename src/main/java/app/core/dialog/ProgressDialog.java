package app.core.dialog;

import android.app.Activity;

import app.dialog.LoadingDialog;

/** The spinner under the name the pack detail screen uses. */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Activity activity) {
        super(activity);
    }
}
