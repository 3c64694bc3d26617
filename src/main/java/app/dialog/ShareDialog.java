/*
 * Full-width share sheet with two WeChat targets and a cancel entry. Each target shares the
 * string-resource URL through WechatShare when WeChat is installed, and shows a toast otherwise.
 * Every tap in the dialog then closes it.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.util.ToastHelper;
import app.util.WechatShare;
import app.resource.ResourceUtils;

public class ShareDialog extends LoadingDialog implements View.OnClickListener {

    public ShareDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mine_share);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, so with zero decor padding the dialog spans the screen width.
        attributes.width = -1;
        window.setAttributes(attributes);
        ImageView wechatIv = findViewById(R.id.iv_share_wechat);
        ImageView wechatMomentIv = findViewById(R.id.iv_share_wechat_monment);
        TextView tv_share_cancle = findViewById(R.id.tv_share_cancle);
        wechatIv.setOnClickListener(this);
        wechatMomentIv.setOnClickListener(this);
        tv_share_cancle.setOnClickListener(this);
    }

    public final void shareToWechat() {
        if (WechatShare.isWxInstalled()) {
            // The two share methods differ only in the scene argument passed to shareWebpage: 0
            // here and 1 in shareToMoments.
            WechatShare.shareWebpage(ResourceUtils.getString(R.string.share_url), 0);
        } else {
            ToastHelper.showToastResource(R.string.wechat_is_not_installed);
        }
    }

    public final void shareToMoments() {
        if (WechatShare.isWxInstalled()) {
            WechatShare.shareWebpage(ResourceUtils.getString(R.string.share_url), 1);
        } else {
            ToastHelper.showToastResource(R.string.wechat_is_not_installed);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                shareToWechat();
                break;
            case R.id.iv_share_wechat_monment:
                shareToMoments();
                break;
        }
        // Runs for every click, so cancel needs no case of its own. The dialog also closes after
        // the not-installed toast.
        dismiss();
    }
}
