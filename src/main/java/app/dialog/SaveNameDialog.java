package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

/**
 * 输入名称的弹窗
 */
public class SaveNameDialog extends LoadingDialog implements View.OnClickListener {

    public interface SaveNameListener {
        void onSave(String newName);

        void cancel();
    }

    public String titleText;
    public String cancelText;
    public String confirmText;
    public TextView titleView;
    public EditText inputView;
    /**
     * String resource id whose format takes one integer, the current length.
     */
    public int limitFormat;
    public TextView limitView;
    public TextView cancelView;
    public TextView confirmView;
    public SaveNameDialog.SaveNameListener listener;
    public int maxLength;
    public String initialContent;

    /**
     * max is the length cap enforced while typing; lengthFormat is the counter's format resource
     * id.
     */
    public SaveNameDialog(@NonNull Activity context, String title, String cancel, String confirm, int max, int lengthFormat) {
        super(context);
        this.titleText = title;
        this.cancelText = cancel;
        this.confirmText = confirm;
        this.maxLength = max;
        this.limitFormat = lengthFormat;
    }

    /**
     * 带初始文本的构造方法
     * @param context 宿主 Activity
     * @param title 标题
     * @param cancel 取消文本
     * @param confirm 确定文本
     * @param max 最大长度
     * @param lengthFormat 长度提示的格式字符串资源 id
     * @param initialContent 初始化文本
     */
    public SaveNameDialog(@NonNull Activity context, String title, String cancel, String confirm, int max, int lengthFormat, String initialContent) {
        super(context);
        this.titleText = title;
        this.cancelText = cancel;
        this.confirmText = confirm;
        this.maxLength = max;
        this.limitFormat = lengthFormat;
        this.initialContent = initialContent;
    }

    public void setListener(SaveNameDialog.SaveNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_name);
        titleView = findViewById(R.id.tv_dialog_savename_title);
        limitView = findViewById(R.id.tv_dialog_savename_limit);
        inputView = findViewById(R.id.et_dialog_savename_content);
        // This runs before the watcher is added below, so initial content is neither
        // space-stripped nor capped at maxLength. The counter is therefore set by hand.
        if (initialContent != null) {
            inputView.setText(initialContent);
            // Cursor at the end so typing appends.
            inputView.setSelection(initialContent.length());
            limitView.setText(String.format(ResourceUtils.getString(limitFormat), initialContent.length()));
        } else {
            limitView.setText(String.format(ResourceUtils.getString(limitFormat), 0));
        }
        cancelView = findViewById(R.id.tv_dialog_savename_cancel);
        confirmView = findViewById(R.id.tv_dialog_savename_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        titleView.setText(titleText);
        cancelView.setText(cancelText);
        confirmView.setText(confirmText);
        inputView.addTextChangedListener(nameWatcher);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, neither button responds, and the dialog cannot be closed from its
        // buttons.
        if (v == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            // Neither case dismisses; the listener must close the dialog.
            case R.id.tv_dialog_savename_cancel:
                listener.cancel();
                break;
            case R.id.tv_dialog_savename_confirm:
                // Empty input only shows a toast and leaves the dialog open.
                if (inputView.getText().toString().length() > 0) {
                    listener.onSave(inputView.getText().toString());
                } else {
                    ToastHelper.showCustomToast("您未输入内容");
                }
                break;
        }
    }

    /**
     * Created with the object, but it only touches inputView and limitView when it fires, which is
     * after onCreate has bound them.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-entered once by setText; the second pass sees no spaces and stops.
            String str = StringUtils.removeSpaces(s.toString());
            if (!str.equals(s.toString())) {
                inputView.setText(str);
                inputView.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After onTextChanged replaced the text, this call carries the old text; the call for
            // the new text has already capped it and set the counter.
            if (s != inputView.getText()) {
                return;
            }
            if (s.length() > 0) {
                // The delete fires this watcher again, so characters before the cursor (or at the
                // end when the cursor is at the start) are removed one by one until the length is
                // at most maxLength.
                if (s.length() > maxLength) {
                    int selStart = inputView.getSelectionStart();
                    int selEnd = inputView.getSelectionEnd();
                    if (selStart <= 0) {
                        selStart = s.length();
                        selEnd = s.length();
                    }
                    s.delete(selStart - 1, selEnd);
                    ToastHelper.showToastResource(R.string.dialog_input_name_too_long);
                }
            }
            // Runs on every change to the current text, including the re-entrant calls, so the
            // counter ends on the final length.
            limitView.setText(String.format(ResourceUtils.getString(limitFormat), s.length()));
        }
    };
}
