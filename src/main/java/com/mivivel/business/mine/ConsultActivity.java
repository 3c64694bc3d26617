/*
 * Reads the group number from AppConfig, shows it inside the consult message, and makes the join
 * button open a chat with that same number; back dismisses the screen.
 */
package com.mivivel.business.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.config.AppConfig;
import app.util.QqChatHelper;

/** Consult entry: shows the QQ group of the config and opens a QQ chat with it. */
public class ConsultActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_consult);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.consult_title);
        // Read once in onCreate, so a later config change shows only when the screen is opened
        // again.
        String qq = AppConfig.getInstance().getVipDiscountQq();
        ((TextView) findViewById(R.id.tv_consult_message)).setText(getString(R.string.consult_message, qq));
        findViewById(R.id.tv_consult_join).setOnClickListener(v -> QqChatHelper.openQqChat(this, qq));
    }

    @Override
    public void onLeftClick(View v) {
        dismiss();
    }
}
