/*
 * Presents a timed discount offer, and each time the dialog is created it stores the moment the
 * offer ends in PrefsStore. The duration in hours comes from AppConfig and feeds both the stored
 * end time and the on-screen text. Taps on the QQ, pay or close view go to onClick, which forwards
 * the first two to the listener and dismisses the dialog for all three.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.config.AppConfig;
import app.resource.ResourceUtils;
import app.util.PrefsStore;
import app.util.TimeUtils;

/**
 * Offer of the lifetime plan at a discount. Showing it stores when the offer ends, so that the
 * purchase screen offers it again only after that.
 */
public class VipDiscountDialog extends LoadingDialog implements View.OnClickListener {

    public interface DiscountDialogListener {
        void onQqClick();

        void onPayClick();
    }

    private DiscountDialogListener listener;

    public VipDiscountDialog(Activity activity) {
        super(activity);
    }

    public void setListener(DiscountDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_vip_discount);
        int hours = AppConfig.getInstance().getVipDisplayTime();
        // Hours become milliseconds in long arithmetic through the 3600000L literal, so large
        // values do not overflow int; for example, 24 hours gives now + 86,400,000 ms.
        long end = System.currentTimeMillis() + hours * 3600000L;
        // Stored as formatted text under "expireTime" / "expireTimeKey". It is rewritten on every
        // onCreate, so each new dialog pushes the end time forward.
        PrefsStore.putString("expireTime", "expireTimeKey", TimeUtils.format(end, "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_vip_discount_time)).setText(ResourceUtils.getString(R.string.vip_discount_time, hours));
        // The QQ option is hidden when the config flag is off; its click listener is still
        // attached, but a GONE view gets no taps.
        findViewById(R.id.tv_vip_discount_qq).setVisibility(AppConfig.getInstance().isVipDiscountFreeVisible() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_vip_discount_qq).setOnClickListener(this);
        findViewById(R.id.tv_vip_discount_pay).setOnClickListener(this);
        findViewById(R.id.iv_vip_discount_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getId() == R.id.tv_vip_discount_qq) {
            listener.onQqClick();
        } else if (listener != null && v.getId() == R.id.tv_vip_discount_pay) {
            listener.onPayClick();
        }
        // Dismiss runs after any callback, for every tap including close, and also when no
        // listener is set.
        dismiss();
    }
}
