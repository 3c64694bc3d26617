/*
 * Shows a text field at the bottom of the screen for writing a comment. It is built through
 * CommentDialogBuilder, which carries the activity, preset text, hint and CommentListener into the
 * private constructor. onCreate sizes the window, shows the keyboard, applies the preset text and
 * hint, then wires the listeners. Sending, by the button or the keyboard's send action, trims the
 * text, reports it through onSubmitted and dismisses. Every dismissal then reports the trimmed
 * text through onDismissed, so a send gives onSubmitted followed by onDismissed; hiding the
 * keyboard also closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.brinovel.zyb.R;
import com.mivivel.widget.button.RoundCornerButton;

import app.base.LoadingDialog;
import app.util.ToastHelper;

/**
 * 发送评论部分
 */
public class CommentDialog extends LoadingDialog {

    private EditText input;

    private RoundCornerButton sendButton;

    /**
     * Preset text from the builder; null or empty leaves the field blank.
     */
    private String initialText;

    private String hintText;

    private CommentListener listener;

    /**
     * Collects optional values; a setter that is never called leaves its field null, and the
     * dialog treats null as absent.
     */
    public static class CommentDialogBuilder {
        private Activity activity;

        private String text;

        private String hint;

        private CommentListener listener;

        public CommentDialogBuilder(@NonNull Activity activity) {
            this.activity = activity;
        }

        /**
         * These static accessors let the dialog's private constructor read the builder's private
         * fields.
         */
        private static Activity getActivity(CommentDialogBuilder builder) {
            return builder.activity;
        }

        private static String getText(CommentDialogBuilder builder) {
            return builder.text;
        }

        private static String getHint(CommentDialogBuilder builder) {
            return builder.hint;
        }

        private static CommentListener getListener(CommentDialogBuilder builder) {
            return builder.listener;
        }

        public CommentDialogBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public CommentDialogBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public CommentDialogBuilder setListener(CommentListener listener) {
            this.listener = listener;
            return this;
        }

        public CommentDialog build() {
            return new CommentDialog(this);
        }
    }

    public interface CommentListener {

        /**
         * 对话框关闭时，用户输入的文本
         */
        void onDismissed(String editText);

        /**
         * 点击按钮，用户输入的文本
         */
        void onSubmitted(String inputString);
    }

    private CommentDialog(CommentDialogBuilder builder) {
        super(CommentDialogBuilder.getActivity(builder));
        this.initialText = CommentDialogBuilder.getText(builder);
        this.hintText = CommentDialogBuilder.getHint(builder);
        this.listener = CommentDialogBuilder.getListener(builder);
    }

    public static CommentDialogBuilder newBuilder(Activity activity) {
        return new CommentDialogBuilder(activity);
    }

    @Override
    public void dismiss() {
        // 隐藏软键盘
        View currentFocusView = getCurrentFocus();
        // Hides the keyboard through the input view when a text view holds focus, and then through
        // the activity window as well. It also drops the keyboard-height listener registered in
        // bindListeners before the real dismiss.
        if (currentFocusView instanceof TextView) {
            KeyboardUtils.hideSoftInput(input);
        }
        KeyboardUtils.hideSoftInput(getCurrentActivity().getWindow());
        KeyboardUtils.unregisterSoftInputChangedListener(getCurrentActivity().getWindow());
        super.dismiss();
    }

    private void updateSendButton() {
        // Whitespace-only input counts as empty, so "   " keeps the send button disabled.
        boolean isTextNotEmpty = !TextUtils.isEmpty(input.getText().toString().trim());
        sendButton.setEnabled(isTextNotEmpty);
    }

    /**
     * 提交输入的评论内容
     */
    private void submit() {
        String comment = input.getText().toString().trim();

        // This check also covers the keyboard send action, which does not look at whether the
        // button is enabled.
        if (TextUtils.isEmpty(comment)) {
            ToastHelper.showCustomToast("请输入内容");
            return;
        }
        if (listener != null) {
            listener.onSubmitted(comment);
        }
        // Dismissing after onSubmitted makes the dismiss listener fire next, with the same trimmed
        // text.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);

        Window window = getWindow();
        // Zero decor padding and MATCH_PARENT width let the dialog span the bottom edge of the
        // screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wAttr = window.getAttributes();
        wAttr.width = WindowManager.LayoutParams.MATCH_PARENT;
        wAttr.windowAnimations = R.style.BottomInAndOutStyle;

        // 设置显示的起始位置
        wAttr.gravity = Gravity.BOTTOM;
        window.setAttributes(wAttr);

        // bindViews must run first because applyInitialText and bindListeners use the input and
        // the button it looks up.
        bindViews();
        applyInitialText();
        bindListeners();
    }

    private void applyInitialText() {
        if (!TextUtils.isEmpty(initialText)) {
            input.setText(initialText);
            // The cursor goes after the preset text; for example, "abc" puts it at 3.
            input.setSelection(initialText.length());
        }

        if (!TextUtils.isEmpty(hintText)) {
            input.setHint(hintText);
        }

        updateSendButton();
    }

    private void bindListeners() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    // Reports the trimmed text on every dismissal: after a send, when the keyboard
                    // hides, or on cancel.
                    listener.onDismissed(input.getText().toString().trim());
                }
            }
        });

        sendButton.setOnClickListener(v -> submit());

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps input at 100 characters. When the text goes past 100, the text from just
                // before the cursor to the selection end is removed and a toast is shown. For
                // example, typing a 101st character at the end deletes it again, leaving 100.
                if (s.length() >= 0 && s.length() > 100) {
                    s.delete(input.getSelectionStart() - 1, input.getSelectionEnd());
                    ToastHelper.showToastResource(R.string.synthesize_page_toast_input_too_long);
                }
                updateSendButton();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returning true consumes the send action; other actions fall through to the
                    // default handling.
                    submit();
                    return true;
                }
                return false;
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(getCurrentActivity(), height -> {
            // A height of 0 means the keyboard is hidden, so closing the keyboard also closes the
            // dialog.
            if (height == 0) {
                // 软键盘收起时关闭对话框
                dismiss();
            }
        });
    }

    private void bindViews() {
        input = (EditText) findViewById(R.id.et_input);
        sendButton = (RoundCornerButton) findViewById(R.id.btn_send_float);
        // The keyboard is requested as soon as the views are found, so the dialog opens ready for
        // typing.
        KeyboardUtils.showSoftInput(input);
    }

}
