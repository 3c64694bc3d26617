/*
 * Robolectric tests for the login screen against the in-process backend. setUp installs the app
 * signature, starts the backend and builds LoginActivity. submit fills the phone and code fields
 * and taps submit. One test checks the empty-phone toast. The other test performs a device login,
 * requests an SMS code, reads the code the backend issued, sends a wrong one and then the real
 * one.
 */
package com.mivivel.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinovel.zyb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Toasts;

import app.account.AccountHelper;
import backend.BackendServer;
import com.mivivel.net.NetWork;
import testing.AppSignature;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13912345678";
    private BackendServer backend;
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Installed before the backend starts and before the activity is built, so every request
        // made from here on carries the signature.
        AppSignature.install();
        backend = BackendServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Sets both fields on every call, so a later submit overwrites the earlier values instead of
     * appending to them.
     */
    private void submit(String phone, String code) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(code);
        activity.findViewById(R.id.tv_login_submit).performClick();
    }

    @Test
    public void emptyPhoneShowsItsToast() {
        submit("", "123456");
        // Compared with the string resource, not with literal text, so the check follows whatever
        // text the resources give.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_phone_empty), Toasts.latest());
    }

    @Test
    public void wrongCodeIsRefusedAndTheSentCodeLogsIn() {
        // A one-element array, because a lambda can only capture effectively final locals; the
        // callback sets its only slot.
        boolean[] token = new boolean[1];
        NetWork.requestUserInfo(() -> token[0] = true);
        Wait.until("a device login", () -> token[0]);
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(PHONE);
        // The SMS request is made only after the device login has finished.
        activity.findViewById(R.id.tv_login_get_code).performClick();
        Wait.until("the SMS code", () -> "sent".equals(Toasts.latest()));
        String code = BackendServer.smsCodeFor(PHONE);

        // The wrong code always differs from the issued one: if the backend sent 000000 the test
        // submits 111111, otherwise 000000 (for example, 482913 leads to 000000).
        submit(PHONE, code.equals("000000") ? "111111" : "000000");
        Wait.until("the refusal", () -> "wrong verification code".equals(Toasts.latest()));
        // A refused code must leave the SMS login flag off.
        assertFalse(AccountHelper.isAccSmsEnabled());

        submit(PHONE, code);
        // The screen finishing itself is the sign that the login succeeded.
        Wait.until("the login", activity::isFinishing);
        assertTrue(AccountHelper.isAccSmsEnabled());
        assertEquals(PHONE, AccountHelper.getAccSmsNumber());
    }
}
