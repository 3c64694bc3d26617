package app.core.dialog;

import android.app.Activity;

import app.dialog.SendConfirmDialog;

/** The tips before a pack voice is shared: the send tips without a file of their own. */
public class ConfirmDialog extends SendConfirmDialog {

    public interface OnConfirmListener extends SendConfirmListener {
    }

    public ConfirmDialog(Activity activity, boolean showNoLonger, boolean cancelable) {
        super(activity, showNoLonger, null, null);
        setCancelable(cancelable);
    }

    public void setOnClickListener(OnConfirmListener listener) {
        super.setOnClickListener(listener);
    }
}
