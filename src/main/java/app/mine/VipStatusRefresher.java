/*
 * Runnable that updates the Mine fragment's VIP button, expiry text and free-VIP banner from
 * AccountHelper and AppConfig. It writes the fragment's view fields directly, so it has to run on
 * the main thread.
 */
package app.mine;

import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.business.mine.MineFragment;

import app.account.AccountHelper;
import app.config.AppConfig;
import app.resource.ResourceUtils;

/** Redraws the Mine tab's VIP views from the account once the user info was re-read. */
public class VipStatusRefresher implements Runnable {
    private final MineFragment fragment;

    public VipStatusRefresher(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skips the update when the fragment is not added, because its views may not be usable
        // then.
        if (!fragment.isAdded()) {
            return;
        }
        if (AccountHelper.isVipActive()) {
            fragment.btnFreeVip.setText(R.string.mine_already_vip);
            // Shows the first 11 characters of the expiry date; a shorter string makes substring
            // throw.
            fragment.tvVipTime.setText(String.format(ResourceUtils.getString(R.string.vip_expiration_recharged),
                    AccountHelper.getVipExpireDate().substring(0, 11)));
        } else {
            fragment.btnFreeVip.setText(R.string.mine_free_vip);
            fragment.tvVipTime.setText(R.string.mine_free_vip_tips);
        }
        // The banner shows only in free payment mode outside audit mode, whatever the VIP state.
        boolean showBanner = AppConfig.getInstance().getPaymentMode() == AppConfig.PaymentMode.MODE_FREE
                && !AppConfig.getInstance().isAuditMode();
        fragment.rlVipShow.setVisibility(showBanner ? View.VISIBLE : View.GONE);
    }
}
