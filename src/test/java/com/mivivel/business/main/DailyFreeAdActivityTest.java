/*
 * Robolectric tests for the reward-ad screen, which raises the static GiveUpDialog.freeAdCount
 * each time an ad is watched and, when the counter is high enough, asks the backend for free VIP.
 * setUp starts the backend, clears the cached AppConfig, signs in a new user and loads the config.
 * watch starts the screen with its extras and waits for it to close itself. The test sets the
 * counter to 1 and then 3 and checks the backend's adFree records after each watch.
 */
package com.mivivel.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountHelper;
import app.config.AppConfig;
import app.dialog.GiveUpDialog;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class DailyFreeAdActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // AppConfig keeps a static instance, so it is cleared before Config.load to make the
        // config come from this test's backend.
        AppConfig.instance = null;
        Accounts.signInNew(server);
        Config.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DailyFreeAdActivity watch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyFreeAdActivity.class)
                .putExtra("des", "free VIP").putExtra("pos", "3002");
        DailyFreeAdActivity activity = Robolectric.buildActivity(DailyFreeAdActivity.class, intent).setup().get();
        // The reward ad closes without input, so finishing is the sign that the watch is over.
        Wait.until("the reward ad to close", activity::isFinishing);
        return activity;
    }

    @Test
    public void thirdWatchedAdAsksForFreeVipButGrantsNothingByItself() {
        // Starting from 1, one watch raises the counter to 2 and must not send any free-VIP
        // request.
        GiveUpDialog.freeAdCount = 1;
        watch();
        assertEquals(2, GiveUpDialog.freeAdCount);
        assertTrue(BackendServer.records("adFree").isEmpty());

        // Starting from 3, the watch sends one free-VIP request, so the wait expects exactly one
        // adFree record.
        GiveUpDialog.freeAdCount = 3;
        watch();
        Wait.until("the free-VIP request", () -> BackendServer.records("adFree").size() == 1);
        // codeValid is the flag the backend records after it checks the request's code.
        assertTrue("the claim is sealed with the config's secret key", BackendServer.records("adFree").get(0).getBooleanValue("codeValid"));
        // Local VIP state stays off after the request; the assertion shows the client does not
        // grant VIP by itself.
        assertFalse("only the backend decides on VIP", AccountHelper.isVipActive());
    }
}
