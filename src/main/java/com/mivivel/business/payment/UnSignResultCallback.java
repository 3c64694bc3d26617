/*
 * Receives the result of cancelling an agreement. Code 1 places the new subscription order with
 * the map kept by TerminateDoneListener. Any other code shows a network toast and hides the
 * payment screen's loading view.
 */
package com.mivivel.business.payment;

import android.view.View;

import com.brinovel.zyb.R;

import app.base.FinishCallbacks;
import app.util.ToastHelper;

public class UnSignResultCallback implements FinishCallbacks.FinishWithResultListener {

    public final TerminateDoneListener terminateListener;

    public UnSignResultCallback(TerminateDoneListener terminateListener) {
        this.terminateListener = terminateListener;
    }

    @Override
    public void onFinish(int resultCode, String result) {
        if (resultCode == 1) {
            terminateListener.activity.paySubscription(terminateListener.map);
        } else {
            ToastHelper.showToastResource(R.string.toast_net_not_good);
            terminateListener.activity.loadingView.setVisibility(View.GONE);
        }
    }
}
