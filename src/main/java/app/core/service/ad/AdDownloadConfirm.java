package app.core.service.ad;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/** Asks the user before an ad starts an app download; the download goes ahead only on "OK". */
public class AdDownloadConfirm implements DownloadConfirmListener {
    public static final AdDownloadConfirm LISTENER = new AdDownloadConfirm();

    @Override
    public void onDownloadConfirm(Activity activity, String appInfoUrl, Runnable confirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(appInfoUrl == null ? "Download this app?" : "Download this app?\n" + appInfoUrl)
                .setPositiveButton(android.R.string.ok, (d, w) -> confirm.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
