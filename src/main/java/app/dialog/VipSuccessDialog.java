/*
 * Shows a success layout whose close icon dismisses the dialog; no other view is wired to react to
 * taps.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

/**
 * 解锁成功弹窗
 */
public class VipSuccessDialog extends LoadingDialog implements View.OnClickListener {

    public ImageView close;


    public VipSuccessDialog(@NonNull Activity activity) {
        super(activity);
        // Runs in the constructor, before onCreate, and inflates a separate copy of the layout.
        // The views the dialog actually shows come from setContentView in onCreate.
        loadInsertAd(activity);
    }

    public final void loadInsertAd(Activity activity) {
            FrameLayout fl_insert_ad = View.inflate(activity, R.layout.dialog_take_vip_success, null).findViewById(R.id.fl_insert_ttad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_take_vip_success);

        close = findViewById(R.id.iv_close);
        close.setOnClickListener(this);

        FrameLayout fl_insert_ad = findViewById(R.id.fl_insert_ttad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close icon is registered with this listener, so any other id falls through
            // to the empty default.
            case R.id.iv_close: {
                this.dismiss();
                break;
            }
            default: {
                break;
            }
        }
    }
}
