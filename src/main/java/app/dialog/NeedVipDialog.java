/*
 * Shows the VIP prompt that offers buying VIP or watching an ad, and sends the choice to a
 * NeedVipDialogListener or straight to the purchase screen. The static dialogState is shared by
 * every instance. It picks the step layout in onCreate and decides which button does what.
 * Closing, cancelling and a non-free payment mode reset it to 1. Showing the dialog and clicking
 * in it report analytics through EventReporter.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;
import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;
import com.mivivel.business.payAhead.FreeExperienceActivity;
import com.mivivel.net.NetWork;

import app.base.LoadingDialog;
import app.config.AppConfig;
import app.util.DeviceInfo;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

public class NeedVipDialog extends LoadingDialog implements View.OnClickListener {

    public boolean cancelable = false;
    public boolean freeMode = true; // 默认为免费模式
    /**
     * Event id and label that openVipPurchase reports, but only when both are non-null.
     */
    public String sourceEvent;
    public String eventLabel;

    /**
     * onWatchAd runs after watchAd's network check, onFreeExperience on the cancel path, and
     * onClose from the close button.
     */
    public interface NeedVipDialogListener {
        void onWatchAd(Activity activity);

        void onFreeExperience(Activity activity);

        void onClose();
    }

    public Activity activity;
    public ImageView closeButton;
    public RelativeLayout buttonContainer;
    public TextView button2;
    public TextView stepText;
    public TextView button1Text;
    public TextView freeExitView;

    //用户点击按钮步骤
    public static int dialogState = 1;
    public NeedVipDialogListener listener;

    public NeedVipDialog(@NonNull Activity context, String sourceEvent, String eventLabel, boolean cancelable) {
        super(context);
        activity = context;
        this.sourceEvent = sourceEvent;
        this.eventLabel = eventLabel;
        this.cancelable = cancelable;
    }

    public NeedVipDialog(@NonNull Activity context, String sourceEvent, String eventLabel) {
        super(context);
        activity = context;
        this.sourceEvent = sourceEvent;
        this.eventLabel = eventLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_vip);

        // Read again each time the dialog is created, so a config change applies from the next
        // showing. A missing config counts as free.
        freeMode = AppConfig.getInstance().getPaymentMode() == AppConfig.PaymentMode.MODE_FREE;

        cancelable = false;
        if (!cancelable) {
            setCancelable(false);
        }

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogState = 1;
                if (cancelable && listener != null) {
                    listener.onFreeExperience(activity);
                    EventReporter.reportEvent("2004015",
                                              "领会员弹窗点击关闭按钮");
                }
            }
        });

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        if (cancelable) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            closeButton.setLayoutParams(params);
        }
        buttonContainer = findViewById(R.id.rl_dialog_button1);
        button2 = findViewById(R.id.tv_dialog_button2);
        stepText = findViewById(R.id.tv_step_text);
        button1Text = findViewById(R.id.tv_button1_show_text);
        freeExitView = findViewById(R.id.tv_free_exit);
        freeExitView.setOnClickListener(this);
        buttonContainer.setOnClickListener(this);
        button2.setOnClickListener(this);
        // Outside free mode, button2 is hidden but keeps its space (INVISIBLE), and the step
        // returns to 1, where the main button opens purchase.
        if (!freeMode) {
            button2.setVisibility(View.INVISIBLE);
            dialogState = 1;
        }

        // 华为渠道显示免费体验按钮
        if (DeviceInfo.getChannel().equals("huawei")) {
            freeExitView.setVisibility(View.VISIBLE);
        }

        //根据用户点击弹出的次数，更新对话框样式
        switch (dialogState) {
            case 1:
                stepText.setVisibility(View.GONE);
                stepText.setText("");
                button1Text.setText(getContext().getString(R.string.dialog_need_vip_to_unlock));
                button2.setBackground(null);
                button2.setText(getContext().getString(R.string.dialog_need_vip_to_free));
                break;
            case 2:
            case 3:
                stepText.setVisibility(View.VISIBLE);
                // Shows the step minus one; for example, dialogState 3 fills the format with 2.
                stepText.setText(String.format(ResourceUtils.getString(R.string.dialog_need_vip_to_get), dialogState - 1));
                button1Text.setText(getContext().getString(R.string.dialog_need_vip_goon));
                button2.setBackgroundResource(R.drawable.bg_dialog_need_vip_button);
                button2.setTextColor(getContext().getResources().getColor(R.color.dialogBtnFont));
                button2.setText(getContext().getString(R.string.dialog_need_vip_to_unlock));
                break;
        }
        EventReporter.reportTalkingData("展示会员弹窗");
    }

    public void setListener(NeedVipDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click is ignored, including close.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                listener.onClose();
                // Reset before dismissing so the next dialog starts at step 1.
                dialogState = 1;
                dismiss();
                break;
            case R.id.tv_dialog_button2:
                // The buttons swap roles by step. At step 1, button2 watches an ad and the main
                // button buys VIP; at later steps it is the reverse, matching the swapped labels.
                if (dialogState == 1) {
                    watchAd();
                } else {
                    openVipPurchase();
                }
                break;
            case R.id.rl_dialog_button1:
                if (dialogState == 1) {
                    openVipPurchase();
                } else {
                    watchAd();
                }
                break;
            case R.id.tv_free_exit: // 华为渠道的免费体验按钮
                // Opens the free-experience screen and leaves the dialog showing.
                getContext().startActivity(new Intent(LoadingDialog.getCurrentActivity(), FreeExperienceActivity.class));

                break;
        }
    }

    public final void watchAd() {
        // A network type of 0 shows the network-error toast and keeps the dialog open. Otherwise
        // the ad event is reported with the current step before the listener runs.
        int type = NetWork.getAPNType();
        if (type != 0) {
            EventReporter.reportAdEvent("1001005", "用户观看领会员广告", String.valueOf(dialogState));
            listener.onWatchAd(activity);
            dismiss();
        } else {
            ToastHelper.showToastResource(R.string.voice_effects_toast_net_error);
        }
    }

    public final void openVipPurchase() {
        //跳转购买界面
        dismiss();
        if (sourceEvent != null && eventLabel != null) {
            EventReporter.reportEvent(sourceEvent, eventLabel);
        }
        Intent intent = new Intent(LoadingDialog.getCurrentActivity(), (Class<?>) PurchaseVipActivity.class);
        getContext().startActivity(intent);
    }

}
