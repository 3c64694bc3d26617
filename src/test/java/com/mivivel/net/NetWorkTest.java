package com.mivivel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.account.AccountHelper;
import app.config.AppConfig;
import app.resource.ResourceUtils;
import app.util.NetworkHelper;
import backend.BackendServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void newUserLogsInAndStoresTheAccount() {
        AtomicBoolean done = new AtomicBoolean();
        NetWork.requestUserInfo(() -> done.set(true));
        Wait.until("user info", done::get);

        String token = AccountHelper.getAccessToken();
        assertEquals("Bearer", AccountHelper.getAccountType());
        // The backend maps each token it issued to a user id, so equality shows the stored id
        // belongs to the stored token.
        String userId = BackendServer.userIdForToken(token);
        assertEquals(userId, AccountHelper.getUserId());
        assertFalse(AccountHelper.getUserName().isEmpty());
        assertFalse("a new user is no VIP", AccountHelper.isVipActive());
    }

    @Test
    public void refusedTokenLogsOutAndLogsInAgain() {
        // Seeds a stored account whose token the backend never issued.
        AccountHelper.setAccountType("Bearer");
        AccountHelper.setAccessToken("not-a-token");
        AccountHelper.setUserId("12345678");

        // A null callback is accepted here; the test watches the stored account instead.
        NetWork.requestUserInfo(null);
        Wait.until("a new login", () -> BackendServer.userIdForToken(AccountHelper.getAccessToken()) != null);

        assertNotEquals("not-a-token", AccountHelper.getAccessToken());
        // The user id is waited for separately, so the test doesn't assume it is stored together
        // with the new token.
        Wait.until("the new user's info", () -> !AccountHelper.getUserId().isEmpty());
        assertEquals(BackendServer.userIdForToken(AccountHelper.getAccessToken()), AccountHelper.getUserId());
    }

    @Test
    public void requestWithoutTokenFailsWith401AtOnce() {
        AtomicReference<Exception> failure = new AtomicReference<>();
        NetWork.requestWithToken(NetWork.CONFIG_INFO, null, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
            }

            @Override
            public void onFailed(Exception e) {
                failure.set(e);
            }
        });
        // This is checked with no wait: the failure has already been delivered before
        // requestWithToken returns.
        assertNotNull(failure.get());
        assertEquals("401", failure.get().getMessage());
    }

    @Test
    public void plainPostWithRefusedTokenFailsWithLoginTimeOut() {
        AtomicReference<String> failure = new AtomicReference<>();
        NetworkHelper.postJson(NetWork.CONFIG_INFO, "Bearer not-a-token", "{}", new NetWorkInterface() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFailed(int code, String msg) {
                failure.set(msg);
            }
        });
        // As above, there is no wait, so postJson must report the failure before it returns.
        assertEquals(ResourceUtils.getString(R.string.login_time_out), failure.get());
    }

    @Test
    public void configArrivesWithAuditModeOff() {
        AtomicBoolean loggedIn = new AtomicBoolean();
        NetWork.requestUserInfo(() -> loggedIn.set(true));
        Wait.until("login", loggedIn::get);

        AtomicReference<BaseItem> reply = new AtomicReference<>();
        NetWork.getConfig(new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                reply.set(item);
            }

            @Override
            public void onFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        Wait.until("config", () -> reply.get() != null);

        // The config data string is parsed into a ConfigItem and installed before the flags and
        // the key are read.
        AppConfig.getInstance().setConfigItem(JSON.parseObject(reply.get().getData(), ConfigItem.class));
        assertFalse(AppConfig.getInstance().isAuditMode());
        assertEquals(AppConfig.PaymentMode.MODE_VIP_AND_AD, AppConfig.getInstance().getPaymentMode());
        assertNotNull("the speech keys were decrypted with the user id", AppConfig.getInstance().getApiKey());
    }
}
