/*
 * Receives the result of PurchaseVipActivity.unSign. On code 1 it retries signing by calling
 * paySubscription with the order map kept in the confirm listener; on any other code it shows a
 * network toast and hides the loading overlay.
 */
package com.mivivel.business.mine.purchasevip;

import android.view.View;

import com.brinovel.zyb.R;

import app.base.FinishCallbacks;
import app.util.ToastHelper;

public class UnsignResultCallback implements FinishCallbacks.FinishWithResultListener {

    public final UnsignConfirmListener confirmListener;

    public UnsignResultCallback(UnsignConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onFinish(int resultCode, String result) {
        if (resultCode == 1) {
            confirmListener.activity.paySubscription(confirmListener.map);
        } else {
            ToastHelper.showToastResource(R.string.toast_net_not_good);
            confirmListener.activity.loadingView.setVisibility(View.GONE);
        }
    }
}
