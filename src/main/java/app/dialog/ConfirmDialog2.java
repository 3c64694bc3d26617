/*
 * Callers set the public fields before show, because onCreate reads them once to fill the
 * dialog_confirm2 layout. The dialog cannot be closed by back or an outside touch. OK closes it
 * and notifies both the listener, with the position given at construction, and the callback. Any
 * other click closes it and reports cancel to the listener only.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

/** Icon and message with a confirm button and, when showCancel is set, a cancel button. */
public class ConfirmDialog2 extends LoadingDialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm(int position);

        void onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public boolean showCancel;
    public int iconRes;
    /** Callers set either name of each text. */
    public String message;
    public String contentText;
    public String buttonText;
    public String confirmText;

    private final int position;
    private ConfirmListener listener;
    private ConfirmCallback callback;

    public ConfirmDialog2(Activity activity) {
        // Uses -1 as the position when none is given.
        this(activity, -1);
    }

    public ConfirmDialog2(Activity activity, int position) {
        super(activity);
        this.position = position;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_confirm2);
        // Set inside onCreate, so it overrides any setCancelable a caller made before the first
        // show.
        setCancelable(false);
        // 0 keeps the icon from the layout.
        if (iconRes != 0) {
            ((ImageView) findViewById(R.id.iv_confirm_icon)).setImageResource(iconRes);
        }
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message != null ? message : contentText);
        TextView ok = findViewById(R.id.tv_confirm_ok);
        // buttonText wins over confirmText; when both are null the layout's own text stays.
        String okText = buttonText != null ? buttonText : confirmText;
        if (okText != null) {
            ok.setText(okText);
        }
        ok.setOnClickListener(this);
        TextView cancel = findViewById(R.id.tv_confirm_cancel);
        // The cancel button is GONE, not just invisible, when showCancel is false; its click
        // listener is attached either way.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any callback runs, in every branch.
        dismiss();
        if (v.getId() == R.id.tv_confirm_ok) {
            if (listener != null) {
                listener.onConfirm(position);
            }
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (listener != null) {
            listener.onCancel();
        }
    }
}
