package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.LoadingDialog;

/**
 * Icon, message and a confirm button (plus cancel when showCancel). Confirm hands the position
 * given to the constructor back to the listener.
 */
public class ConfirmDialog2 extends LoadingDialog {

    public interface ConfirmListener {
        void onConfirm(int position);

        void onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public int iconRes;
    public boolean showCancel;
    public String message;
    public String buttonText;
    private final int position;
    private ConfirmListener listener;
    private ConfirmCallback callback;

    public ConfirmDialog2(Activity activity) {
        this(activity, 0);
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
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        if (iconRes != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconRes);
            root.addView(icon);
        }
        TextView text = new TextView(getContext());
        text.setText(message);
        root.addView(text);
        if (showCancel) {
            TextView cancel = new TextView(getContext());
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            });
            root.addView(cancel);
        }
        TextView confirm = new TextView(getContext());
        confirm.setText(buttonText == null ? getContext().getString(android.R.string.ok) : buttonText);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(position);
            }
            if (callback != null) {
                callback.onConfirm();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
