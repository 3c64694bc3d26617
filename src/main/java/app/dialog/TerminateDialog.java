/*
 * Asks the user to confirm termination in a non-cancelable dialog, reports a confirm tap to
 * TerminateListener, and closes on either button.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

/**
 * 终止确认弹窗
 */
public class TerminateDialog extends LoadingDialog implements View.OnClickListener {

    /*动作执行回调*/
    public TerminateListener listener;

    /**
     * An empty string keeps the layout's own text, and anything else replaces it in onCreate.
     */
    public String message = "";

    public TextView contentText;
    
    /*取消按钮*/
    public TextView cancelButton;
    /*终止按钮*/
    public TextView terminateButton;

    /**
     * 构造器
     *
     * @param activity 弹窗所在界面
     */
    public TerminateDialog(@NonNull Activity activity, TerminateListener listener, String content) {
        super(activity);
        this.listener = listener;
        message = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_terminate);
        setCancelable(false);

        contentText = findViewById(R.id.content);
        cancelButton = findViewById(R.id.tv_cancel);
        terminateButton = findViewById(R.id.tv_terminate);
        if (!message.isEmpty()) {
            contentText.setText(message);
        }

        cancelButton.setOnClickListener(this);
        terminateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing and the dialog stays open, since
        // setCancelable(false) also blocks back-press dismissal.
        if (listener == null) return;
        if (v.getId() == R.id.tv_terminate) {
            // The listener runs before dismiss, while the cancel button skips it and only
            // dismisses.
            listener.onClickDone();
        }
        this.dismiss();
    }

    public interface TerminateListener {

        void onClickDone();
    }
}
