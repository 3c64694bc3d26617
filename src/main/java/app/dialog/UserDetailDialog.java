/*
 * Shows a user's profile in a centred dialog. onCreate sets the window width, looks up the views,
 * fills them from the UserInfoBean given to the constructor, then wires the close and chat
 * buttons. A chat tap is forwarded to the listener set through setListener.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;

import app.base.LoadingDialog;
import app.resource.ResourceUtils;

public class UserDetailDialog extends LoadingDialog {

    private RoundedImageView headerView;

    private TextView nameView;

    private ImageView genderIcon;

    private TextView descView;

    private TextView idView;

    private TextView receiveView;

    private TextView sendView;

    private TextView uploadView;

    private TextView likeView;

    private UserInfoBean userInfo;

    private Context context;

    private UserDetailListener listener;

    public interface UserDetailListener {
        void onChat();
    }

    public UserDetailDialog(@NonNull Activity context, String userId) {
        super(context);
        this.context = context;
    }

    public UserDetailDialog(Activity context, UserInfoBean user) {
        super(context);
        this.context = context;
        this.userInfo = user;
    }

    private void bindUserInfo() {
        // Without a UserInfoBean the views keep their layout defaults.
        if (userInfo == null) {
            return;
        }
        String userId = String.valueOf(userInfo.userId);
        // The avatar is loaded with Glide only when the URL is non-empty; otherwise the image view
        // keeps its layout image.
        if (userInfo.userHeader != null && userInfo.userHeader.length() > 0) {
            Glide.with(context).load(userInfo.userHeader).into(headerView);
        }
        nameView.setText(userInfo.userName);
        // Any sex value other than 1, including 0, gets the female icon.
        if (userInfo.sex == 1) {
            genderIcon.setImageResource(R.drawable.ic_gender_male);
        } else {
            genderIcon.setImageResource(R.drawable.ic_gender_female);
        }
        // The id and the age/constellation text come from format string resources filled with the
        // bean's fields.
        idView.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_id, userInfo.userId)));
        descView.setText(String.format(ResourceUtils.getString(R.string.format_user_age, userInfo.age, userInfo.constellation)));
        // Counts are shown as plain numbers with no grouping or units.
        receiveView.setText(String.valueOf(userInfo.receiveGifts));
        sendView.setText(String.valueOf(userInfo.sendGifts));
        uploadView.setText(String.valueOf(userInfo.selfVoice));
        likeView.setText(String.valueOf(userInfo.loveVoice));
    }

    private void bindClicks() {
        // Touching outside does not close the dialog; the close button does, and chat leaves it
        // open.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        findViewById(R.id.iv_chat_btn).setOnClickListener(v -> {
            // Chat taps do nothing until setListener has been called.
            if (listener != null) {
                listener.onChat();
            }
        });
    }

    private void bindViews() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width with no decor padding, centred vertically.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        headerView = findViewById(R.id.iv_header);
        nameView = findViewById(R.id.tv_user_name);
        genderIcon = findViewById(R.id.iv_gender_icon);
        descView = findViewById(R.id.tv_user_des);
        idView = findViewById(R.id.tv_user_id);
        receiveView = findViewById(R.id.tv_receive_gift_count);
        sendView = findViewById(R.id.tv_send_gift_count);
        uploadView = findViewById(R.id.tv_upload_count);
        likeView = findViewById(R.id.tv_like_count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_details);

        // bindViews must run before bindUserInfo, which writes into the views that bindViews
        // finds.
        bindViews();

        bindUserInfo();

        bindClicks();
    }

    /**
     * This may be called before or after show, because the click handler reads the field at the
     * moment of the tap.
     */
    public void setListener(UserDetailListener listener) {
        this.listener = listener;
    }
}
