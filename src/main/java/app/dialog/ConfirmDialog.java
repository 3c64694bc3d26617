package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;
import com.mivivel.dialog.ConfirmLayout;

import app.base.LoadingDialog;

/**
 * 二次确认对话框
 * | 取消 | 确定 |
 */
public class ConfirmDialog extends LoadingDialog implements View.OnClickListener {

    private String title;

    private String message;

    private ConfirmLayout.OnConfirmListener listener;

    /**
     * listener may be null, in which case onClick only dismisses the dialog.
     */
    public ConfirmDialog(@NonNull Activity activity, String title, String message,
                         ConfirmLayout.OnConfirmListener listener) {
        super(activity);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    /**
     * Without a listener the click just dismisses the dialog. Any view
     * other than the done button counts as cancel.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        int resId = v.getId();
        if (resId == R.id.tv_dialog_favorite_done) {
            listener.onClickDone();
        } else {
            listener.onClickCancel();
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_confirm);
        // Back presses and outside touches do not close it; only onClick does.
        this.setCancelable(false);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        ((TextView) findViewById(R.id.tv_message)).setText(message);
        ((TextView) findViewById(R.id.tv_dialog_favorite_done)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_dialog_favorite_cancel)).setOnClickListener(this);
    }
}
