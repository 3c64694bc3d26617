/*
 * Robolectric tests of the custom voice order flow against a local backend restarted for each
 * test. A publisher publishes and pays for a one-line order, another user applies with a recorded
 * voice, and the publisher tries, agrees to and downloads that voice. Manager calls go through
 * run, which blocks until their finish callback fires, and screens are driven by tapping rows of
 * laid-out RecyclerViews and following the activity each tap starts. The signed-in account is
 * shared state: setUp signs in the publisher, apply switches to a new acceptor, and tests sign the
 * publisher back in before opening the publisher's screens.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantaccept.personalresult.PersonalResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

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
import app.util.ExpandableTextUtils;
import backend.BackendServer;
import backend.BackendStore;
import ixrilio.IxmeLinFavorites;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CustomOrderTest {
    private BackendServer server;
    /**
     * The account signed in by setUp, kept so tests can sign it in again after apply.
     */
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

    /**
     * Turns a callback-style call into a blocking one: the call gets a listener that sets the flag
     * and Wait.until polls it, so anything read afterwards comes from the finished request.
     */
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

    /**
     * Starts a payment for order vpId and answers the id the backend stored, taken as the last key
     * of BackendServer.orders(); this relies on that key set listing the newest payment last.
     */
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
        // An unpaid order loads with status 0; after markOrderPaid it loads with status 1, read
        // through a fresh manager so the check sees only the second load's result.
        assertEquals(0, orders.getPublishedOrders().get(0).status);

        assertTrue(BackendServer.markOrderPaid(payId));
        CustomOrderManager again = new CustomOrderManager();
        run(done -> again.loadPublishedOrders(2, done));

        assertEquals(1, again.getPublishedOrders().get(0).status);
    }

    /** A new user applies to the published order vpId with one recorded voice of these bytes. */
    private BackendStore.User apply(int vpId, byte[] recorded) throws Exception {
        BackendStore.User acceptor = Accounts.signInNew(server);
        MadeVoiceItem voice = new MadeVoiceItem("Hello");
        voice.codeName = HashUtils.toCodeName("Hello");
        // sourceUrl points at a real temporary file so the upload sends exactly these bytes, which
        // later assertions compare byte for byte.
        File recording = File.createTempFile("hello", ".mp3");
        Files.write(recording.toPath(), recorded);
        voice.sourceUrl = recording.getPath();
        CustomOrderManager accept = new CustomOrderManager();
        run(done -> accept.createOrder(vpId, Collections.singletonList(voice), done));
        // uploadFile needs the id of the resource createOrder produced, so createOrder must have
        // finished first.
        run(done -> accept.uploadFile(accept.getResourceItem(0).id, vpId, 2, voice.sourceUrl, done));
        return acceptor;
    }

    /**
     * A RecyclerView binds no view holders until measured and laid out, so a fixed 1000 by 3000
     * layout is forced first; callers fetch the row again after each change to read the latest
     * binding.
     */
    private static View row(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Builds the detail screen from the intent the list screen last started, so it gets the extras
     * the tapped row set, then waits for its one voice.
     */
    private static ApplyOrderDetailActivity openVoices(ApplyOrderListActivity list) {
        ApplyOrderDetailActivity detail = Robolectric.buildActivity(ApplyOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Wait.until("the voices", () -> detail.adapter.getItemCount() == 1);
        return detail;
    }

    /** The publisher agrees to the list's only application and opens its download screen. */
    private static ApplyOrderDetailActivity agreeAndOpenDownload(ApplyOrderListActivity list) {
        row(list.rvApplyOrder).findViewById(R.id.tv_item_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        // Agreement goes through the backend, so the application's status is polled until it
        // becomes 1, after which the agree button must be hidden.
        Wait.until("the agreement", () -> ((ApplyOrderItem) list.adapter.getItem(0)).status == 1);
        assertEquals(View.GONE, row(list.rvApplyOrder).findViewById(R.id.tv_item_agree).getVisibility());
        row(list.rvApplyOrder).findViewById(R.id.tv_item_download).performClick();
        return openVoices(list);
    }

    @Test
    public void applicationPlaysAndDownloadsAsUploadedAndAgreeingSavesTheOrder() throws Exception {
        // Every source gets a 500 ms duration so the shadow player can start the trial playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CustomOrderManager orders = new CustomOrderManager();
        int vpId = publish(orders, "Greeting");
        BackendServer.markOrderPaid(payFor(orders, vpId));
        byte[] recorded = {1, 2, 3, 4, 5};
        BackendStore.User acceptor = apply(vpId, recorded);
        Accounts.signIn(server, publisher);
        ApplyOrderListActivity list = Robolectric.buildActivity(ApplyOrderListActivity.class,
                new Intent().putExtra("vpId", vpId)).setup().get();
        Wait.until("application", () -> list.adapter.getItemCount() == 1);
        assertEquals(acceptor.id, ((ApplyOrderItem) list.adapter.getItem(0)).userId);
        // Before agreement the row offers only a trial: download and expired markers are both
        // hidden.
        assertEquals("an open application has no download", View.GONE, row(list.rvApplyOrder).findViewById(R.id.tv_item_download).getVisibility());
        assertEquals(View.GONE, row(list.rvApplyOrder).findViewById(R.id.tv_item_expired).getVisibility());

        row(list.rvApplyOrder).findViewById(R.id.tv_item_try).performClick();
        ApplyOrderDetailActivity trial = openVoices(list);
        row(trial.rvAccept).findViewById(R.id.ib_item_order_detail_listen).performClick();
        Wait.until("the trial", () -> trial.player.isPlaying());
        // The trial must have stored the voice at the dub download path for its id, holding the
        // very bytes the acceptor uploaded.
        String local = AudioFileManager.getDubDownloadFilePath(((MadeVoiceItem) trial.adapter.getItem(0)).id);
        assertArrayEquals(recorded, Files.readAllBytes(new File(local).toPath()));

        ApplyOrderDetailActivity download = agreeAndOpenDownload(list);
        // Cleared before each tap so no earlier tap's recorded time bears on this one.
        ExpandableTextUtils.recentClickTimes.clear();
        download.tvDownload.performClick();

        // The agreed order is saved only after the download finishes, so it is polled for; its
        // first voice's file must hold the uploaded bytes.
        Wait.until("the saved order", () -> IxmeLinFavorites.getAgreeOrders() != null);
        String saved = IxmeLinFavorites.getAgreeOrders().get(0).voiceItems.get(0).sourceUrl;
        assertArrayEquals(recorded, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void aSecondDownloadTapWhileTheFirstRunsCollectsEachVoiceOnce() throws Exception {
        CustomOrderManager orders = new CustomOrderManager();
        int vpId = publish(orders, "Greeting");
        BackendServer.markOrderPaid(payFor(orders, vpId));
        apply(vpId, new byte[]{1, 2, 3});
        Accounts.signIn(server, publisher);
        ApplyOrderListActivity list = Robolectric.buildActivity(ApplyOrderListActivity.class,
                new Intent().putExtra("vpId", vpId)).setup().get();
        Wait.until("application", () -> list.adapter.getItemCount() == 1);
        ApplyOrderDetailActivity download = agreeAndOpenDownload(list);

        ExpandableTextUtils.recentClickTimes.clear();
        download.tvDownload.performClick();
        // Keeps the list the first tap collects into; had the second tap added to this same list
        // it would hold two voices, so one in each list shows each tap collected the voice once.
        List<MadeVoiceItem> firstTap = download.downloadItems;
        ExpandableTextUtils.recentClickTimes.clear();
        download.tvDownload.performClick();

        Wait.until("each tap's voice", () -> firstTap.size() == 1 && download.downloadItems.size() == 1);
    }

    @Test
    public void aPublishAfterANameConflictReportsNoConflict() {
        CustomOrderManager orders = new CustomOrderManager();
        publish(orders, "Greeting");
        // Two publishes with the same title raise the conflict flag; a later publish with a new
        // title must clear it.
        publish(orders, "Greeting");
        assertTrue(orders.isNameConflict());

        publish(orders, "Farewell");
        assertFalse(orders.isNameConflict());
    }

    @Test
    public void myResultsShowEachApplicationWithOnlyItsOwnStatus() throws Exception {
        CustomOrderManager orders = new CustomOrderManager();
        int vpId = publish(orders, "Greeting");
        BackendServer.markOrderPaid(payFor(orders, vpId));
        apply(vpId, new byte[]{1, 2, 3});

        // apply left the acceptor signed in, so this screen lists the acceptor's own application.
        PersonalResultActivity results = Robolectric.buildActivity(PersonalResultActivity.class).setup().get();

        Wait.until("my application", () -> results.adapter.getItemCount() == 1);
        View row = row(results.rvPersonalResult);
        // An open application shows only the verifying marker; expired, uploaded and benefit views
        // stay hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_personal_status_verifying).getVisibility());
        for (int id : new int[]{R.id.iv_item_personal_status_expired, R.id.iv_item_personal_status_uploaded,
                R.id.tv_item_personal_result_benefit}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }
}
