/*
 * Shows dialog_delete_confirm with done and cancel buttons; both close the dialog, but only done
 * calls the listener.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

/** Asks before a saved voice is deleted. */
public class DeleteConfirmDialog extends LoadingDialog implements View.OnClickListener {

    public interface DeleteConfirmListener {
        void onClickDone();
    }

    private final DeleteConfirmListener listener;

    public DeleteConfirmDialog(Activity activity, DeleteConfirmListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_delete_confirm);
        findViewById(R.id.tv_delete_done).setOnClickListener(this);
        findViewById(R.id.tv_delete_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, unlike the other dialogs here, so it is called while
        // this dialog is still showing; with a null listener, done simply closes it.
        if (v.getId() == R.id.tv_delete_done && listener != null) {
            listener.onClickDone();
        }
        dismiss();
    }
}
