/*
 * Collects a phone number and an SMS code, checks that each is non-empty after trimming, and hands
 * them to LoginApi: one button asks for a code, the other logs in. Each request carries a Message
 * obtained for this activity. handleMessage finishes with RESULT_OK when it sees what 2.
 * BindPhoneActivity reuses this whole flow and only replaces the title after super.onCreate.
 */
package com.mivivel.business.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.Message;

import app.base.MessageHandler;
import app.login.net.LoginApi;
import app.util.ToastHelper;

/** Phone number and SMS code login; closes once the account is logged in. */
public class LoginActivity extends BaseActivity implements MessageHandler {
    /**
     * One LoginApi per screen, shared by both buttons.
     */
    private final LoginApi loginApi = new LoginApi();
    private EditText etPhone;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTopTitle(R.string.login_title);
        setLeftButton(R.drawable.nav_back);
        etPhone = findViewById(R.id.et_login_phone);
        etCode = findViewById(R.id.et_login_code);
        findViewById(R.id.tv_login_get_code).setOnClickListener(this::onGetCode);
        findViewById(R.id.tv_login_submit).setOnClickListener(this::onLogin);
    }

    private void onGetCode(View v) {
        // The input is trimmed first, so a number of only spaces counts as empty and gets the
        // toast instead of a request.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToastResource(R.string.login_phone_empty);
            return;
        }
        loginApi.requestSmsCode(phone, Message.obtain(this));
    }

    private void onLogin(View v) {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToastResource(R.string.login_phone_empty);
            return;
        }
        // The phone is checked first, so with both fields empty only the phone toast shows.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showToastResource(R.string.login_code_empty);
            return;
        }
        loginApi.loginWithPhone(phone, code, Message.obtain(this));
    }

    @Override
    public void handleMessage(Message message) {
        // Any other reply code is ignored here and leaves the screen open.
        if (message.what == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
