/*
 * Shows the dialog_loading layout as a dialog that the back key and outside taps cannot close, so
 * only a call to dismiss() ends it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.brinovel.zyb.R;

/** Spinner shown while a screen waits for the backend. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
