/*
 * Carries the first-launch screen's single button on to the next screen, picked by the configured
 * payment mode and the user's VIP status, then closes itself.
 */
package com.mivivel.business.welcome;

import android.content.Intent;
import android.os.Bundle;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;

import app.account.AccountHelper;
import app.config.AppConfig;
import app.util.PrefsStore;

/** First-launch introduction; its button goes on as the ad splash does: paywall or main screen. */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.tv_welcome_start).setOnClickListener(v -> enter());
    }

    /**
     * A non-VIP user lands on PayAheadActivity in either VIP mode. In every other mode they land
     * there only when PrefsStore.isFreeAheadChanged() is true. Everyone else goes to MainActivity.
     */
    private void enter() {
        Intent homeIntent;
        switch (AppConfig.getInstance().getPaymentMode()) {
            case MODE_ONLY_VIP:
            case MODE_VIP_AND_AD:
                homeIntent = !AccountHelper.isVipActive() ? new Intent(this, PayAheadActivity.class) : new Intent(this, MainActivity.class);
                break;
            default:
                homeIntent = PrefsStore.isFreeAheadChanged() && !AccountHelper.isVipActive() ? new Intent(this, PayAheadActivity.class) : new Intent(this, MainActivity.class);
                break;
        }
        startActivity(homeIntent);
        // Called right after startActivity, so the fade applies to this transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        // Takes the welcome screen off the back stack, so pressing back from the next screen does
        // not return here.
        finish();
    }
}
