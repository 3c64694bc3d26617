package app.dialog;

import android.app.Activity;

/** The send tips of the share dialog: confirming starts the automatic send itself. */
public class AutoSendTipsDialog extends SendConfirmDialog {

    public AutoSendTipsDialog(Activity activity, boolean showNoLonger, String packageName, String filePath) {
        super(activity, showNoLonger, packageName, filePath);
    }

    @Override
    protected void onConfirm() {
        ShareVoiceDialog.startAutoSend(packageName, filePath);
    }
}
