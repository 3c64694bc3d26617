/*
 * Shows a permission explanation whose title, text and icon are chosen in onCreate from the type
 * code given to the constructor. The yes and no buttons call the listener's onAgree or onRefuse
 * and then dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

public class PermissionDialog extends LoadingDialog implements View.OnClickListener {
    /**
     * Type code read in onCreate; the switch there lists the codes it handles.
     */
    public int permissionType;
    public String title;
    public String content;


    public interface PermissionListener {
        void onAgree();
        void onRefuse();
    }

    /**
     * When null, clicks on yes or no return early and the dialog stays open.
     */
    public PermissionListener listener;


    public PermissionDialog(@NonNull Activity activity, int type) {
        super(activity);
        this.permissionType= type;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the yes and no views have this click listener, so one of the two callbacks runs
        // before dismiss.
        if (listener != null) {
            if (vid == R.id.yes) {
                listener.onAgree();
            } else if (vid == R.id.no) {
                listener.onRefuse();
            }
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_same);

        TextView tv_title = findViewById(R.id.tv_agreement_title);
        TextView tv_content = findViewById(R.id.tv_content);
        ImageView imageView = findViewById(R.id.iv_icon);
        // 1: 悬浮窗, 10: 录音, 100 / 110: 存储
        switch (permissionType) {
            case 1:
                title = getCurrentActivity().getString(R.string.hover_window_permission_title);
                content = getCurrentActivity().getString(R.string.hover_window_permission_conten1);
                imageView.setImageResource(R.drawable.dialog_apply_floatwindow_icon);
                break;
            case 10:
                title = getCurrentActivity().getString(R.string.recording_permission_title);
                content = getCurrentActivity().getString(R.string.recording_permission_content1);
                imageView.setImageResource(R.drawable.recording_permission_icon);
                break;
            case 100:
                title = getCurrentActivity().getString(R.string.storage_permission_title);
                content = getCurrentActivity().getString(R.string.storage_permission_content1);
                imageView.setImageResource(R.drawable.storage_permission_icon);
                break;
            // Types 100 and 110 share the storage title and icon and differ only in the content
            // string.
            case 110:
                title = getCurrentActivity().getString(R.string.storage_permission_title);
                content = getCurrentActivity().getString(R.string.storage_permission_content2);
                imageView.setImageResource(R.drawable.storage_permission_icon);
                break;
        }
        tv_title.setText(title);
        tv_content.setText(content);
        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
    }
}
