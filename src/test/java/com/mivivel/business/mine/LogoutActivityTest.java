/*
 * A Robolectric test for the account deletion screen against the in-process backend. The test
 * first waits for a device login, keeps the access token, taps confirm and waits for the screen to
 * close. It then checks that the backend no longer maps the token to a user and that the screen
 * returned RESULT_OK with a result intent.
 */
package com.mivivel.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brinovel.zyb.R;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountHelper;
import backend.BackendServer;
import testing.AppSignature;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        // The signature is installed before the backend starts, so the requests in the test carry
        // it.
        AppSignature.install();
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void confirmDestroysTheAccountAndReturnsData() {
        // A one-element array lets the login callback set a flag that the wait reads.
        boolean[] in = new boolean[1];
        NetWork.requestUserInfo(() -> in[0] = true);
        Wait.until("login", () -> in[0]);
        // The token is read before the deletion, so it can still be looked up at the backend
        // afterwards.
        String token = AccountHelper.getAccessToken();
        LogoutActivity activity = Robolectric.buildActivity(LogoutActivity.class).setup().get();

        activity.findViewById(R.id.tv_logout_confirm).performClick();
        Wait.until("the account deletion", activity::isFinishing);
        // No user id for the old token means the backend removed the account.
        assertNull(BackendServer.userIdForToken(token));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
    }
}
