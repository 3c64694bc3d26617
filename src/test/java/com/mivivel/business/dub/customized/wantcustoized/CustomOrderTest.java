package com.mivivel.business.dub.customized.wantcustoized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.MadeVoiceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import app.base.FinishCallbacks;
import app.customized.order.CustomOrderManager;
import app.text.convert.helper.hash.HashUtils;
import backend.BackendServer;
import backend.BackendStore;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CustomOrderTest {
    private BackendServer server;
    private BackendStore.User publisher;

    @Before
    public void setUp() {
        server = BackendServer.start();
        publisher = Accounts.signInNew(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void run(Consumer<FinishCallbacks.FinishListener> call) {
        AtomicBoolean done = new AtomicBoolean();
        call.accept(() -> done.set(true));
        Wait.until("request", done::get);
    }

    /** Publishes a one-line order as PublishCustomizedActivity does; answers its id. */
    private static int publish(CustomOrderManager orders, String title) {
        WantCustomizedVoiceItem line = new WantCustomizedVoiceItem();
        line.title = "Hello";
        line.codeName = HashUtils.toCodeName(line.title);
        DubOrderItem order = new DubOrderItem();
        order.orderIxriLio = title;
        order.orderRequire = "Say hello cheerfully";
        order.orderPrice = "20";
        order.voiceTitleItems = Collections.singletonList(line);
        run(done -> orders.publishOrder(order, done));
        return orders.getPublishedResource().id;
    }

    private static String payFor(CustomOrderManager orders, int vpId) {
        run(done -> orders.unifiedOrder(vpId, 1, done));
        List<String> ids = new ArrayList<>(BackendServer.orders().keySet());
        return ids.get(ids.size() - 1);
    }

    @Test
    public void publishedOrderStaysUnpaidUntilItsPaymentCompletes() {
        CustomOrderManager orders = new CustomOrderManager();
        publish(orders, "Greeting");
        String payId = payFor(orders, orders.getPublishedResource().id);
        run(done -> orders.loadPublishedOrders(2, done));
        assertEquals(0, orders.getPublishedOrders().get(0).status);

        assertTrue(BackendServer.markOrderPaid(payId));
        CustomOrderManager again = new CustomOrderManager();
        run(done -> again.loadPublishedOrders(2, done));

        assertEquals(1, again.getPublishedOrders().get(0).status);
    }

    @Test
    public void applyOrderListShowsTheApplicationAnotherUserSubmitted() throws Exception {
        CustomOrderManager orders = new CustomOrderManager();
        int vpId = publish(orders, "Greeting");
        BackendServer.markOrderPaid(payFor(orders, vpId));
        BackendStore.User acceptor = Accounts.signInNew(server);
        MadeVoiceItem voice = new MadeVoiceItem("Hello");
        voice.codeName = HashUtils.toCodeName("Hello");
        File recording = File.createTempFile("hello", ".mp3");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        voice.sourceUrl = recording.getPath();
        CustomOrderManager accept = new CustomOrderManager();
        run(done -> accept.createOrder(vpId, Collections.singletonList(voice), done));
        run(done -> accept.uploadFile(accept.getResourceItem(0).id, vpId, 2, voice.sourceUrl, done));
        Accounts.signIn(server, publisher);

        ApplyOrderListActivity activity = Robolectric.buildActivity(ApplyOrderListActivity.class,
                new Intent().putExtra("vpId", vpId)).setup().get();

        Wait.until("application", () -> activity.adapter.getItemCount() == 1);
        assertEquals(acceptor.id, ((ApplyOrderItem) activity.adapter.getItem(0)).userId);
    }
}
