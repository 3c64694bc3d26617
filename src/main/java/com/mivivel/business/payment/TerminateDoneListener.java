/*
 * Keeps the payment screen and its pending order map. When the user confirms ending the agreement,
 * it shows the loading view and starts unSign, whose result goes to UnSignResultCallback.
 */
package com.mivivel.business.payment;

import android.view.View;

import app.dialog.TerminateDialog;

import java.util.Map;

public class TerminateDoneListener implements TerminateDialog.TerminateListener {

    public final PaymentActivity activity;
    public final Map map;

    public TerminateDoneListener(PaymentActivity activity, Map map){
        this.activity = activity;
        this.map = map;
    }
    @Override
    public void onClickDone() {
        activity.loadingView.setVisibility(View.VISIBLE);

        activity.unSign(new UnSignResultCallback(this));
    }
}
