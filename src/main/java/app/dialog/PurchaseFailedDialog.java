/*
 * Shows a purchase-failure notice that the user can close only through its two buttons; the done
 * button calls the listener's onDone, and both buttons dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.util.EventReporter;

public class PurchaseFailedDialog extends LoadingDialog implements View.OnClickListener {

    public PurchaseFailedListener listener;

    public interface PurchaseFailedListener {
        void onDone();
    }

    public PurchaseFailedDialog(@NonNull Activity context, PurchaseFailedListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_purchase_failed);

        // Back presses and outside touches no longer close the dialog, so one of the buttons must
        // be used.
        setCancelable(false);

        findViewById(R.id.tv_dialog_favorite_done).setOnClickListener(this);
        findViewById(R.id.tv_dialog_favorite_cancel).setOnClickListener(this);

        // Reported from onCreate, so once each time the dialog's content is created.
        EventReporter.reportTalkingData("订单未能完成");
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_dialog_favorite_done) {
            if (listener != null) {
                listener.onDone();
            }
        }
        this.dismiss();
    }
}
