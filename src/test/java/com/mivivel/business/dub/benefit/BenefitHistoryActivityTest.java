/*
 * Robolectric tests that start a local backend before each test and stop it after, sign in the
 * stored user 20000001, open a history screen and poll its adapter until the records from the
 * backend arrive. The benefit screen must list three records with the newest at position 0, and
 * the cash-out screen only one.
 */
package com.mivivel.business.dub.benefit;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class BenefitHistoryActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheUsersBenefitRecordsNewestFirst() {
        Accounts.signIn(server, server.store().user(20000001L));

        BenefitHistoryActivity activity = Robolectric.buildActivity(BenefitHistoryActivity.class).setup().get();

        // Records load asynchronously after setup, so the count is polled before the first item's
        // time is checked.
        Wait.until("records", () -> activity.adapter.getItemCount() == 3);
        assertEquals("2026-12-01 09:05", activity.adapter.getItem(0).time);
    }

    @Test
    public void cashOutHistoryListsOnlyCashOuts() {
        Accounts.signIn(server, server.store().user(20000001L));

        CashOutHistoryActivity activity = Robolectric.buildActivity(CashOutHistoryActivity.class).setup().get();

        Wait.until("records", () -> activity.adapter.getItemCount() == 1);
    }
}
