package com.mivivel.business.mine.purchasevip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinovel.zyb.R;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Toasts;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;

import app.account.AccountHelper;
import app.util.WechatShare;
import backend.BackendServer;
import testing.AppSignature;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVipActivityTest {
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

    @Test
    public void listsThePlansAndWechatPayWithoutWechatLeavesTheUserUnpaid() {
        // A one-element array gives the lambda a flag it can set, since a lambda may only capture
        // effectively final locals.
        boolean[] in = new boolean[1];
        NetWork.requestUserInfo(() -> in[0] = true);
        // Blocks until the user-info callback has set the flag, so the account exists before the
        // screen is built.
        Wait.until("login", () -> in[0]);
        AccountHelper.setAccSms(true, "13800000001");
        // A device without WeChat (the SDK's own classes lack stack maps and fail JVM verification).
        WechatShare.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // Every boolean method of the proxy above returns false and every other method returns
        // null; setup() then takes the activity through create, start and resume.
        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        // Waits for the adapter to exist and to hold three plans, so index 1 on the next line is
        // the middle of the three.
        Wait.until("the plans", () -> activity.adapter != null && activity.adapter.getItemCount() == 3);
        assertEquals("Yearly VIP", activity.adapter.getItem(1).getName());

        // Picks plan 1 (Yearly VIP), then WeChat as the pay way, then purchase; because the proxy
        // answers false to every boolean call, the flow ends at the toast the test waits for.
        activity.onClickItem(1);
        activity.findViewById(R.id.ll_pay_way_wechat).performClick();
        activity.findViewById(R.id.tv_purchase_now).performClick();
        String notInstalled = RuntimeEnvironment.getApplication().getString(R.string.wechat_is_not_installed);
        Wait.until("the WeChat check", () -> notInstalled.equals(Toasts.latest()));

        // An order still reaches the backend even though payment never starts, and it must stay
        // unpaid, leave VIP off and keep the screen open.
        assertEquals(1, BackendServer.orders().size());
        assertFalse(BackendServer.orders().values().iterator().next().isPaid());
        assertFalse(AccountHelper.isVipActive());
        assertFalse(activity.isFinishing());
    }
}
