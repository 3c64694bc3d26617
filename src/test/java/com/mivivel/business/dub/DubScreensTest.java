/*
 * Drives the dub screens as a user would, against a fresh backend for each test. Recording goes
 * through DubEffectActivity with Robolectric's shadow microphone. Results travel between screens
 * by reading the intent a screen started for a result, running that screen, and delivering its
 * result code and intent back. Fragments get a bare AppCompatActivity as their host, and
 * asynchronous requests are awaited through Wait, either on a view state or on a finish callback.
 */
package com.mivivel.business.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.customized.wantaccept.AllOrderFragment;
import com.mivivel.business.dub.customized.wantaccept.WantAcceptActivity;
import com.mivivel.business.dub.customized.wantaccept.WantAcceptFormActivity;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderListActivity;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedVoiceItem;
import com.mivivel.business.dub.fentatro.AlreadyUploadFragment;
import com.mivivel.business.dub.fentatro.FentaTroFragment;
import com.mivivel.business.dub.fentatro.YetUploadFragment;
import com.mivivel.business.dub.fentatro.madevp.FentaTroActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.customized.order.CustomOrderManager;
import app.dub.fentatro.FentaTroVoicePresenter;
import app.text.convert.helper.hash.HashUtils;
import app.util.ExpandableTextUtils;
import backend.BackendServer;
import backend.BackendStore;
import testing.Accounts;
import testing.Toasts;
import testing.Wait;

/** The dub tab, the self-made pack screen, the dub recorder and accepting an order, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class DubScreensTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // The static click record is emptied here and again before later clicks, so times kept
        // from earlier clicks do not bear on the next one.
        ExpandableTextUtils.recentClickTimes.clear();
        // Robolectric's player reads no file: every recording lasts 1.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Granted up front so the recording screens can use the microphone and write files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // The fake microphone is static on the shadow and must not outlast the test.
        ShadowAudioRecord.clearSource();
    }

    private static <F extends Fragment> F host(F fragment) {
        // The bare activity serves only as a container; commitNow attaches the fragment before it
        // is returned.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Opens DubEffectActivity, records 0.5 s of a fed 440 Hz tone, completes (naming it when asked). */
    private static DubEffectActivity record(Intent intent, String name) throws Exception {
        // The same finite source as elsewhere: reads return min(size, 8000 - given) samples of a
        // continuous 440 Hz tone, then 0.
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, 8000 - given.get());
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (given.get() + i) / 16000));
                }
                given.addAndGet(n);
                return n;
            }
        });
        DubEffectActivity dub = Robolectric.buildActivity(DubEffectActivity.class, intent).setup().get();
        // The first click starts recording and the second, 300 ms later, stops it.
        dub.rcbRecordEffects.performClick();
        Thread.sleep(300);
        dub.rcbRecordEffects.performClick();
        // The wait ends once the screen has set initialFileName after stopping.
        Wait.until("the recording", () -> dub.initialFileName != null);
        ExpandableTextUtils.recentClickTimes.clear();
        dub.tvComplete.performClick();
        // A null name leaves the save-name dialog untouched.
        if (name != null) {
            dub.saveNameDialog.inputView.setText(name);
            dub.saveNameDialog.confirmView.performClick();
        }
        // Completion ends with the screen finishing, and its result is read only after that.
        Wait.until("the MP3", dub::isFinishing);
        return dub;
    }

    /** Records the voice the caller asked DubEffectActivity for and hands the result back. */
    private static void recordFor(Activity caller, String name) throws Exception {
        // The caller must already have started DubEffectActivity for a result. That intent drives
        // the recording, and the recorder's result code and intent are then delivered back to the
        // caller.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        DubEffectActivity dub = record(started.intent, name);
        shadowOf(caller).receiveResult(started.intent, shadowOf(dub).getResultCode(), shadowOf(dub).getResultIntent());
    }

    /**
     * Hands the call a FinishListener that flips a flag, then blocks until the request reports
     * that it is done.
     */
    private static void run(java.util.function.Consumer<app.base.FinishCallbacks.FinishListener> call) {
        AtomicBoolean done = new AtomicBoolean();
        call.accept(() -> done.set(true));
        Wait.until("request", done::get);
    }

    @Test
    public void dubTabListsDraftsAndUploadedPacks() {
        Accounts.signInNew(server);
        // The first pack is added as a draft through the presenter; the second, holding one voice
        // with its code name, is submitted to the backend.
        FentaTroVoicePresenter presenter = new FentaTroVoicePresenter(null);
        FentaTroItem draft = new FentaTroItem();
        draft.title = "Cats";
        draft.voiceItems = new ArrayList<>();
        presenter.addFentaTroItem(draft);
        FentaTroItem pack = new FentaTroItem();
        pack.title = "Robots";
        MadeVoiceItem voice = new MadeVoiceItem("Beep");
        voice.codeName = HashUtils.toCodeName("Beep");
        pack.voiceItems = Collections.singletonList(voice);
        run(done -> presenter.submitFentaTro(0, pack, null, done));

        DubFragment dub = host(new DubFragment());

        // Page 0 of the dub tab is the self-made tab; inside it, page 0 lists drafts and page 1
        // lists uploaded packs.
        FentaTroFragment selfMade = (FentaTroFragment) dub.adapter.getItem(0);
        Wait.until("the self-made tab", () -> selfMade.adapter != null);
        YetUploadFragment drafts = (YetUploadFragment) selfMade.adapter.getItem(0);
        AlreadyUploadFragment uploaded = (AlreadyUploadFragment) selfMade.adapter.getItem(1);
        // Waits for the uploaded list to hold exactly the submitted pack; the drafts list is read
        // afterwards without a wait.
        Wait.until("uploaded packs", () -> uploaded.adapter != null && uploaded.adapter.getItemCount() == 1);
        assertEquals("Robots", ((FentaTroItem) uploaded.adapter.getItem(0)).title);
        assertEquals(1, drafts.adapter.getItemCount());
        assertEquals("Cats", ((FentaTroItem) drafts.adapter.getItem(0)).title);
    }

    @Test
    public void approvedPackOpensToContinueUploadingWithItsVoices() {
        // Signs in as stored user 20000001, whose one approved pack is named Cartoons and holds
        // the voice Hello there.
        Accounts.signIn(server, server.store().user(20000001L));
        FentaTroFragment selfMade = (FentaTroFragment) host(new DubFragment()).adapter.getItem(0);
        Wait.until("the self-made tab", () -> selfMade.adapter != null);
        AlreadyUploadFragment uploaded = (AlreadyUploadFragment) selfMade.adapter.getItem(1);
        Wait.until("the approved pack", () -> uploaded.adapter != null && uploaded.adapter.getItemCount() == 1);
        // Measuring and laying out the list gives it a size, so it creates the view holders that
        // the lookup below can return.
        uploaded.lrvFentaTroAnchor.measure(0, 0);
        uploaded.lrvFentaTroAnchor.layout(0, 0, 1000, 1000);

        uploaded.lrvFentaTroAnchor.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The clicked row started the pack screen, and that intent now opens it.
        FentaTroActivity screen = Robolectric.buildActivity(FentaTroActivity.class,
                shadowOf(uploaded.getActivity()).getNextStartedActivity()).setup().get();
        Wait.until("its voices", () -> screen.adapter.getItemCount() == 1);
        assertTrue(screen.isUploaded);
        assertEquals("Cartoons", screen.etName.getText().toString());
        // An uploaded pack shows its name in a field that can no longer be edited.
        assertFalse(screen.etName.isEnabled());
        assertEquals("Hello there", screen.adapter.getItems().get(0).title);
    }

    @Test
    public void packMadeOnItsScreenIsSavedAsADraftTheDraftsListShows() throws Exception {
        Accounts.signInNew(server);
        // A real 4×4 PNG, so the picker result points to an actual image file.
        File png = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FentaTroActivity screen = Robolectric.buildActivity(FentaTroActivity.class).setup().get();
        screen.etName.setText("Robots");
        screen.ivAddPic.performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The image picker's answer carries the PNG's file Uri; the screen then starts the cropper
        // for a result.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // UCrop runs on the crop intent, and its own result is delivered back unchanged.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ExpandableTextUtils.recentClickTimes.clear();
        // The record button starts DubEffectActivity for a result, which recordFor runs to record
        // a voice named Beep.
        screen.ivRecordBtn.performClick();
        recordFor(screen, "Beep");

        // The title bar's right button saves the pack as a draft.
        screen.findViewById(R.id.title_right_button).performClick();

        // A new drafts list reads back the saved draft with its name, voice and files.
        YetUploadFragment drafts = host(new YetUploadFragment());
        FentaTroItem draft = (FentaTroItem) drafts.adapter.getItem(0);
        assertEquals(1, drafts.adapter.getItemCount());
        assertEquals("Robots", draft.title);
        assertEquals("Beep", draft.voiceItems.get(0).title);
        assertTrue(new File(draft.voiceItems.get(0).sourceUrl).length() > 0);
        // picPath holds a Uri string, so it is parsed before its path is read.
        assertTrue(new File(Uri.parse(draft.picPath).getPath()).length() > 0);
    }

    @Test
    public void remadeVoiceGoesBackToItsCallerWithItsVoiceId() throws Exception {
        // index, voiceId and isFentaTro mark a remake of an existing voice; the result must echo
        // index and voiceId along with the new title and file.
        Bundle extras = new Bundle();
        extras.putInt("index", 2);
        extras.putInt("voiceId", 77);
        extras.putBoolean("isFentaTro", true);

        DubEffectActivity dub = record(new Intent().putExtras(extras), "Hello");

        Bundle result = shadowOf(dub).getResultIntent().getExtras();
        assertEquals(FentaTroActivity.SELF_MADE_REMADE_EFFECT, shadowOf(dub).getResultCode());
        assertEquals(77, result.getInt("voiceId"));
        assertEquals(2, result.getInt("index"));
        assertEquals("Hello", result.getString("title"));
        assertTrue(new File(result.getString("url")).length() > 0);
    }

    @Test
    public void openOrderIsListedAndAVoiceSubmittedToItReachesItsPublisher() throws Exception {
        // The publisher signs in first and publishes an order with one voice line to be read.
        BackendStore.User publisher = Accounts.signInNew(server);
        CustomOrderManager orders = new CustomOrderManager();
        WantCustomizedVoiceItem line = new WantCustomizedVoiceItem();
        line.title = "Hello";
        line.codeName = HashUtils.toCodeName(line.title);
        DubOrderItem order = new DubOrderItem();
        order.orderIxriLio = "Greeting";
        order.orderRequire = "Say hello cheerfully";
        order.orderPrice = "20";
        order.voiceTitleItems = Collections.singletonList(line);
        run(done -> orders.publishOrder(order, done));
        // The published resource's id is the vpId used both for payment and for listing
        // applications.
        int vpId = orders.getPublishedResource().id;
        // A payment order is placed for it, and then the backend marks the first order it holds as
        // paid, so the order can be listed as open.
        run(done -> orders.unifiedOrder(vpId, 1, done));
        BackendServer.markOrderPaid(new ArrayList<>(BackendServer.orders().keySet()).get(0));
        // A second new account now acts as the acceptor.
        BackendStore.User acceptor = Accounts.signInNew(server);

        WantAcceptActivity accept = Robolectric.buildActivity(WantAcceptActivity.class).setup().get();
        AllOrderFragment open = accept.allOrderFragment;
        Wait.until("open orders", () -> open.adapter.getItemCount() == 1);
        assertEquals("Greeting", open.adapter.items.get(0).orderIxriLio);
        RecyclerView.ViewHolder row = open.rvOrder.findViewHolderForAdapterPosition(0);
        // The row's accept icon opens the accept form.
        row.itemView.findViewById(R.id.iv_item_order_want_accept).performClick();
        WantAcceptFormActivity form = Robolectric.buildActivity(WantAcceptFormActivity.class,
                shadowOf(accept).getNextStartedActivity()).setup().get();
        Wait.until("voice lines", () -> form.adapter.getItemCount() == 1);
        // The record button on the single voice line starts DubEffectActivity for a result.
        form.rvAccept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_item_accept_order_record).performClick();
        // The recording is saved without a typed name.
        recordFor(form, null);
        ExpandableTextUtils.recentClickTimes.clear();
        form.tvSubmit.performClick();

        Wait.until("submission", form::isFinishing);
        assertEquals(form.getString(R.string.toast_upload_success), Toasts.latest());
        // Exactly one uploaded file reached the backend.
        assertEquals(1, BackendServer.uploads().size());
        // Back as the publisher, the applications list for the order shows the acceptor's account.
        Accounts.signIn(server, publisher);
        ApplyOrderListActivity applications = Robolectric.buildActivity(ApplyOrderListActivity.class,
                new Intent().putExtra("vpId", vpId)).setup().get();
        Wait.until("application", () -> applications.adapter.getItemCount() == 1);
        assertEquals(acceptor.id, ((ApplyOrderItem) applications.adapter.getItem(0)).userId);
    }
}
