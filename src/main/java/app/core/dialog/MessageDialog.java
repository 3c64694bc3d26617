/*
 * Builds its view in onCreate from dialog_message, replacing the layout's text only when a message
 * was given, and wires the OK button to close the dialog and then notify.
 */
package app.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

/** A message with one OK button; with no message it shows the default "submitted" text. */
public class MessageDialog extends LoadingDialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final OnConfirmListener listener;
    private final String message;

    public MessageDialog(Activity activity, OnConfirmListener listener, String message) {
        super(activity);
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_message);
        if (message != null) {
            ((TextView) findViewById(R.id.tv_message_content)).setText(message);
        }
        findViewById(R.id.tv_message_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog is already closing when onConfirm runs; a null listener
        // just closes it.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
