/*
 * Shows a success notice that the user may close early and that closes itself 1500 ms after
 * creation.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

public class ReportSuccessDialog extends LoadingDialog {
    public ReportSuccessDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_report_success);
        setCancelable(true);
        // 延迟自动消失
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // The user may already have closed it, since it is cancelable; this check skips
                // dismissing a dialog that is no longer shown.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1500);
    }
}
