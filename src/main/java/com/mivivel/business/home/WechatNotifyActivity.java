/*
 * Screen with the notification-setting help and one button that launches the chat app.
 */
package com.mivivel.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.util.ToastHelper;

/** Explains WeChat's notification setting for voice sending and opens WeChat. */
public class WechatNotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_notify);
        setTopTitle(R.string.wechat_notify_title);
        setLeftButton(R.drawable.nav_back);
        findViewById(R.id.btn_wechat_notify_open).setOnClickListener(v -> {
            // Null when that package is not installed or has no launcher activity, which shows the
            // not-installed toast instead.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastHelper.showToastResource(R.string.toast_not_install_app);
            } else {
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        // The top-left back button just closes the screen.
        finish();
    }
}
