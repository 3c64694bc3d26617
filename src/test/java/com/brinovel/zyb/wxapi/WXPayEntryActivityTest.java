/*
 * Feeds a successful WeChat pay response to the pay entry screen. It then checks that the purchase
 * screen waiting behind it receives the response and closes, while the account stays non-VIP. The
 * entry class is resolved by name, and the test is skipped when that class is not on the
 * classpath.
 */
package com.brinovel.zyb.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import android.app.Activity;

import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountHelper;
import backend.BackendServer;
import testing.AppSignature;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        AppSignature.install();
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Looked up by name: the entry joins the build with the dub screens it calls back. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> entryClass() {
        try {
            return (Class<? extends Activity>) Class.forName("com.brinovel.zyb.wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            // Returning null lets assumeNotNull skip the test instead of failing it.
            return null;
        }
    }

    @Test
    public void successfulPayResponseCallsBackThePayingScreen() {
        assumeNotNull(entryClass());
        // A one-element array lets the lambda set a flag, since locals it captures must be
        // effectively final.
        boolean[] in = new boolean[1];
        NetWork.requestUserInfo(() -> in[0] = true);
        Wait.until("login", () -> in[0]);
        // Built, set up and then paused, as if the entry screen had come in front of it.
        ActivityController<PurchaseVipActivity> paying = Robolectric.buildActivity(PurchaseVipActivity.class).setup().pause();

        Activity entry = Robolectric.buildActivity(entryClass()).setup().get();
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code; extData carries the purchased item as JSON.
        resp.errCode = 0;
        resp.extData = "{\"id\":2,\"name\":\"Yearly VIP\"}";
        ((IWXAPIEventHandler) entry).onResp(resp);
        assertTrue(entry.isFinishing());

        // The check comes after resuming, since the paying screen is expected to act on the result
        // once it is back in front.
        paying.resume();
        assertTrue("the paying screen takes the success and closes", paying.get().isFinishing());
        assertFalse("only the server's expiry makes a VIP", AccountHelper.isVipActive());
    }
}
