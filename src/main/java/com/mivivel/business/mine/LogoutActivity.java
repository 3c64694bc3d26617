/*
 * When confirm is tapped, sends the LOGOUT request with the user token and an empty JSON body. A
 * reply with error 0 clears the local SMS flag and account, shows a toast and finishes with
 * RESULT_OK. Any other reply, or a failed request, only shows its message and keeps the screen
 * open.
 */
package com.mivivel.business.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.util.ToastHelper;

/** Account destruction (NetWork.LOGOUT); once the server deleted the account it returns a result with data. */
public class LogoutActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_logout);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.logout_title);
        findViewById(R.id.tv_logout_confirm).setOnClickListener(v -> destroyAccount());
    }

    private void destroyAccount() {
        NetWork.requestWithToken(NetWork.LOGOUT, "{}", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                // A non-zero error code stops here: the server's message is shown and the local
                // account stays as it was.
                if (item.getError() != 0) {
                    ToastHelper.showCustomToast(item.getMessage());
                    return;
                }
                ToastHelper.showToastResource(R.string.logout_done);
                // Local state is cleared only after the server confirmed, so a failed request
                // never logs the user out locally.
                AccountHelper.setAccSms(false, "");
                AccountHelper.logout(null);
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                ToastHelper.showCustomToast(e.getMessage());
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
