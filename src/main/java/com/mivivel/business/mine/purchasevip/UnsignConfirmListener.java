/*
 * Handles the confirm button of the termination dialog: shows the activity's loading overlay and
 * asks it to cancel the stored agreement, passing this listener so the saved order map can be
 * reused.
 */
package com.mivivel.business.mine.purchasevip;

import android.view.View;

import app.dialog.TerminateDialog;

import java.util.Map;

public class UnsignConfirmListener implements TerminateDialog.TerminateListener {

    public final PurchaseVipActivity activity;
    public final Map map;

    public UnsignConfirmListener(PurchaseVipActivity activity, Map map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onClickDone() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.unSign(new UnsignResultCallback(this));
    }
}
