/*
 * Purchase screen opened by the paywall; after the base user-info refresh, an active VIP opens
 * MainActivity, sets RESULT_OK for the caller and finishes.
 */
package com.mivivel.business.payAhead;

import android.app.Activity;
import android.content.Intent;

import com.mivivel.business.main.MainActivity;
import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;

import app.account.AccountHelper;

public class PayAheadRechargeActivity extends PurchaseVipActivity
{

    @Override
    public void updateUserInfo()
    {
        super.updateUserInfo();
        if (AccountHelper.isVipActive())
        {
            startActivity(new Intent(this, MainActivity.class));
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
