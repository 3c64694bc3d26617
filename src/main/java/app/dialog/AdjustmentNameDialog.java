/*
 * Shows a dialog for editing a name, prefilled with the text passed to the constructor, and hands
 * the result to an AdjustmentSaveListener. A text watcher caps the length at the number held in a
 * string resource and keeps a counter view showing the current length. Clicking done with
 * non-empty text calls onSave and dismisses, while cancel dismisses without saving.
 */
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
import app.util.ToastHelper;
import app.resource.ResourceUtils;

public class AdjustmentNameDialog extends LoadingDialog implements View.OnClickListener, TextWatcher {

    public EditText inputView;
    public TextView countView;
    public TextView cancelView;
    public TextView doneView;

    public String initialText;
    /**
     * When null, any button click just dismisses the dialog without saving.
     */
    public AdjustmentSaveListener listener;

    public AdjustmentNameDialog(@NonNull Activity context, String text) {
        super(context);
        this.initialText = text;
    }

    public interface AdjustmentSaveListener {
        void onSave(String text);
    }

    public void setListener(AdjustmentSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adjustment_effect);
        cancelView = findViewById(R.id.tv_dialog_save_adjustment_cancel);
        doneView = findViewById(R.id.tv_dialog_save_adjustment_done);
        inputView = findViewById(R.id.et_dialog_save_adjustment_edit);
        countView = findViewById(R.id.tv_text_count);

        doneView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The watcher is attached before setText below, so the initial text is capped and counted
        // too; the zero written on the next line is replaced at once by that count.
        inputView.addTextChangedListener(this);
        countView.setText(String.format(ResourceUtils.getString(R.string.dialog_save_adjustment_input_count), 0));
        inputView.setText(initialText, TextView.BufferType.EDITABLE);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (listener == null) {
            dismiss();
            return;
        }
        if (vid == R.id.tv_dialog_save_adjustment_done) {
            // An empty name shows a toast and returns before dismiss, so the dialog stays open.
            if (inputView.getText().length() == 0) {
                ToastHelper.showToastResource(R.string.dialog_not_input_name);
                return;
            }
            listener.onSave(inputView.getText().toString());
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Empty text skips the limit check but still resets the counter below to zero.
        if (s.length() > 0) {
            String sMax = ResourceUtils.getString(R.string.dialog_save_max_size);
            // The limit comes from a string resource, and a non-numeric value there makes parseInt
            // throw NumberFormatException.
            int maxSize = Integer.parseInt(sMax);
            if (s.length() > maxSize) {
                // Removes the character before the cursor. That delete fires this watcher again,
                // so trimming repeats until the length fits the limit. With no cursor past the
                // start (as during setText), the text beyond the limit is cut off at once.
                int selStart = inputView.getSelectionStart();
                if (selStart <= 0) {
                    s.delete(maxSize, s.length());
                } else {
                    // Example with a limit of 10: typing an 11th character with the cursor at 11
                    // deletes the range 10 to 11, which leaves 10 characters.
                    s.delete(selStart - 1, inputView.getSelectionEnd());
                }
                ToastHelper.showToastResource(R.string.dialog_input_name_too_long);
            }
        }
        countView.setText(String.format(ResourceUtils.getString(R.string.dialog_save_adjustment_input_count), s.length()));
    }
}
