/*
 * Robolectric tests of the order publishing screen against a local backend restarted for each
 * test. setUp signs in a new user, writes a three-byte temporary cover image and opens the screen
 * with a one-line order passed as JSON in the "item" extra. One test leaves the requirement empty
 * and expects a refusal; the other fills requirement and price, goes through the pay dialog and
 * then checks the order in the want-customized list.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.brinovel.zyb.R;
import com.mivivel.business.dub.DubOrderItem;

import app.util.ExpandableTextUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;

import app.dialog.ConfirmDialog2;
import app.dialog.PayDialog;
import app.text.convert.helper.hash.HashUtils;
import app.util.WechatShare;
import backend.BackendServer;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PublishCustomizedActivityTest {
    private BackendServer server;
    private PublishCustomizedActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Accounts.signInNew(server);
        // Cleared so earlier taps' recorded times cannot bear on the publish taps in these tests.
        ExpandableTextUtils.recentClickTimes.clear();
        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        WantCustomizedVoiceItem line = new WantCustomizedVoiceItem();
        line.title = "Hello";
        line.codeName = HashUtils.toCodeName(line.title);
        DubOrderItem order = new DubOrderItem();
        order.orderIxriLio = "Greeting";
        // A file URI to a real file, so publishing has actual bytes to send.
        order.orderImgUrl = Uri.fromFile(cover).toString();
        order.voiceTitleItems = Collections.singletonList(line);
        activity = Robolectric.buildActivity(PublishCustomizedActivity.class,
                new Intent().putExtra("item", JSON.toJSONString(order))).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emptyRequirementIsRefusedWithItsMessage() {
        ((EditText) activity.findViewById(R.id.et_publish_price)).setText("20");

        activity.findViewById(R.id.tv_confirm_publish).performClick();

        ConfirmDialog2 dialog = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        // The refusal shows the publish_info_null string in a confirm dialog, and no payment order
        // reaches the backend.
        assertEquals(activity.getString(R.string.publish_info_null), dialog.message);
        assertTrue(BackendServer.orders().isEmpty());
    }

    @Test
    public void publishedOrderIsListedUnpaidInWantCustomized() {
        ((EditText) activity.findViewById(R.id.et_publish_require)).setText("Say hello cheerfully");
        ((EditText) activity.findViewById(R.id.et_publish_price)).setText("20");
        activity.findViewById(R.id.tv_confirm_publish).performClick();
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        // WeChat chosen on a device without WeChat (its SDK classes fail JVM verification): nothing pays.
        WechatShare.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // Picks position 1 of the payment list, then confirms with the pay button.
        pay.payList.performItemClick(null, 1, 1);
        pay.payButton.performClick();
        // Even though nothing pays, a payment order is still created on the backend; it is polled
        // for because the request is asynchronous.
        Wait.until("pay order", () -> BackendServer.orders().size() == 1);

        WantCustomizedActivity list = Robolectric.buildActivity(WantCustomizedActivity.class).setup().get();

        // The adapter is null until the first load returns, so it is checked before its count.
        Wait.until("orders", () -> list.adapter != null && list.adapter.getItemCount() == 1);
        assertEquals("Greeting", list.adapter.items.get(0).orderIxriLio);
        // Status 0 means the order is listed but not yet paid.
        assertEquals(0, list.adapter.items.get(0).status);
        // Exactly one file upload reached the backend in this flow.
        assertEquals(1, BackendServer.uploads().size());
    }
}
