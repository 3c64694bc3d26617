package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A one-button tip: an icon, a message and a button that closes it. */
public class ConfirmDialog2 extends Dialog {
    public int iconRes;
    public String buttonText;
    public String message;
    public TextView messageView;

    public ConfirmDialog2(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(getContext());
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        messageView = new TextView(getContext());
        messageView.setText(message);
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(v -> dismiss());
        root.addView(icon);
        root.addView(messageView);
        root.addView(button);
        setContentView(root);
    }
}
