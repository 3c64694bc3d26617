/*
 * Asks the user to confirm sending a file, showing only the file's name, and optionally records
 * that this notice should stop appearing. onCreate builds the view from the fields fixed at
 * construction. Both buttons close the dialog, and only the confirm button goes on to store the
 * preference and call onConfirm. Subclasses can override onConfirm to replace the listener call.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.util.PrefsStore;

/**
 * Tips shown before a voice is sent automatically into a chat app. "Don't remind me again" is
 * stored with PrefsStore.setNoLongerNotice; the listener may be set after show().
 */
public class SendConfirmDialog extends LoadingDialog implements View.OnClickListener {

    public interface SendConfirmListener {
        void onConfirm();
    }

    protected final boolean showNoLonger;
    protected final String packageName;
    protected final String filePath;
    private SendConfirmListener listener;

    public SendConfirmDialog(Activity activity, boolean showNoLonger, String packageName, String filePath) {
        super(activity);
        this.showNoLonger = showNoLonger;
        this.packageName = packageName;
        this.filePath = filePath;
    }

    /**
     * Takes the confirm callback; despite its name it has nothing to do with View.OnClickListener,
     * and it is read only at tap time.
     */
    public void setOnClickListener(SendConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_send_confirm);
        ((TextView) findViewById(R.id.tv_send_file)).setText(filePath == null ? "" : new java.io.File(filePath).getName());
        // The checkbox is set to GONE rather than removed, so onClick can still find it and read
        // its state when showNoLonger is false.
        findViewById(R.id.cb_no_longer_notice).setVisibility(showNoLonger ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_send_confirm).setOnClickListener(this);
        findViewById(R.id.tv_send_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for either button before any branch runs; the checkbox is still read
        // after dismiss().
        dismiss();
        if (v.getId() == R.id.tv_send_confirm) {
            // The preference is written only on confirm with the box checked; cancelling ignores
            // the box, and an unchecked box never writes false.
            if (((CheckBox) findViewById(R.id.cb_no_longer_notice)).isChecked()) {
                PrefsStore.setNoLongerNotice(true);
            }
            onConfirm();
        }
    }

    /**
     * Subclass hook; the default forwards to the listener and does nothing when none was set.
     */
    protected void onConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
