/*
 * Bottom dialog that offers blacklist and delete actions for one contact at a list position. On
 * creation it inflates its layout, pins the window to the bottom at full width, and asks the
 * listener whether the user is blacklisted to choose between the add and remove rows. Each action
 * row passes the position and username to the listener, if one is set, and then dismisses. The
 * close and cancel views only dismiss.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hyphenate.easeui.domain.EaseUser;

import com.brinovel.zyb.R;

public class MoreActionDialog extends Dialog {

    public Context context;
    public EaseUser user;
    public int position;
    public MoreActionListener listener;
    public ImageView closeView;
    public TextView addToBlackListView;
    public TextView removeFromBlackListView;
    public TextView deleteContactView;
    public TextView cancelView;

    /**
     * position and user are kept as given and handed back in every listener call, so the caller
     * can match the result to its row. user must not be null, because onCreate reads its username.
     */
    public MoreActionDialog(@NonNull Activity context, EaseUser user, int position, MoreActionListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.user = user;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(context, R.layout.dialog_message_more_action, null));

        Window dialogWindow = getWindow();
        // Clearing the decor padding lets the content reach the screen edges. With width -1
        // (MATCH_PARENT) below, the sheet spans the whole width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = -1;
        dialogWindow.setAttributes(lp);
        closeView = findViewById(R.id.iv_more_action_close);
        addToBlackListView = findViewById(R.id.tv_add_to_black_list);
        removeFromBlackListView = findViewById(R.id.tv_delete_from_black_list);
        deleteContactView = findViewById(R.id.tv_delete_contact);
        cancelView = findViewById(R.id.tv_cancel);
        // With no listener the user counts as not blacklisted, so only the add row is shown.
        boolean inBlackList = listener != null && listener.isInBlackList(position, user.getUsername());
        removeFromBlackListView.setVisibility(inBlackList ? View.VISIBLE : View.GONE);
        addToBlackListView.setVisibility(inBlackList ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(view -> dismiss());
        // The dialog dismisses after the callback whether or not a listener exists.
        addToBlackListView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAddToBlackList(position, user.getUsername());
            }
            dismiss();
        });
        removeFromBlackListView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRemoveFromBlackList(position, user.getUsername());
            }
            dismiss();
        });
        deleteContactView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDeleteContact(position, user.getUsername());
            }
            dismiss();
        });
        cancelView.setOnClickListener(view -> dismiss());
    }

    public interface MoreActionListener {
        boolean isInBlackList(int position, String username);

        void onRemoveFromBlackList(int position, String username);

        void onAddToBlackList(int position, String username);

        void onDeleteContact(int position, String username);
    }
}
