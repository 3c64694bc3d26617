/*
 * Collects a name for saving, stripping spaces as the user types, and passes a non-empty name to
 * SaveEffectListener.onSave. The close and no buttons dismiss. The yes button does not dismiss, so
 * the dialog stays open after onSave.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastHelper;

public class SaveEffectNameDialog extends LoadingDialog implements View.OnClickListener {

    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Replacing the text calls this watcher again; on that pass the text already equals
            // its space-free form, so the recursion stops.
            String str = StringUtils.removeSpaces(s.toString());
            if (!str.equals(s.toString())) {
                nameInput.setText(str);
                // Puts the cursor at the start of the edited range; pasting "a b" into an empty
                // field at position 0, for example, leaves "ab" with the cursor at 0.
                nameInput.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    public ImageView closeView;
    public EditText nameInput;
    public TextView noView;
    public TextView yesView;
    public SaveEffectListener listener;

    public SaveEffectNameDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_effect_name);

        closeView = findViewById(R.id.iv_close);
        nameInput = findViewById(R.id.et_name);
        noView = findViewById(R.id.tv_no);
        yesView = findViewById(R.id.tv_yes);

        closeView.setOnClickListener(this::onClick);
        // Attached after the views are found, since the watcher writes to nameInput.
        nameInput.addTextChangedListener(nameWatcher);
        noView.setOnClickListener(this::onClick);
        yesView.setOnClickListener(this::onClick);
    }

    public interface SaveEffectListener {
        void onSave(String newName);
    }

    public void setListener(SaveEffectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener every button, close and no included, does nothing and the dialog stays
        // open.
        if (v == null || listener == null) {
            return;
        }
        if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_no) {
            dismiss();
        } else if (v.getId() == R.id.tv_yes) {
            String name = nameInput.getText().toString();
            // An empty name shows a toast and keeps the dialog open.
            if (name.length() == 0) {
                ToastHelper.showToastResource(R.string.toast_length_equls_zero);
                return;
            }
            listener.onSave(name);
        }
    }
}
