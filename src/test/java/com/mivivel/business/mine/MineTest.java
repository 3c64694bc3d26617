/*
 * Robolectric tests for the user's own screens: the saved-voice list with play, delete, send and
 * upload, and the Mine fragment with user info, VIP state, the notices entry and the version
 * check. voice writes a small file into the favourites folder with a chosen modification time and
 * registers media info for it, so ShadowMediaPlayer can play it without decoding the file. Lists
 * are measured and laid out by hand so their rows exist before they are clicked. Backend effects
 * are checked through BackendServer records and the started intents that Robolectric queues.
 */
package com.mivivel.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.mine.minenews.MineNewsActivity;
import com.mivivel.business.mine.minevoice.MineVoiceActivity;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.account.AccountHelper;
import app.dialog.BrowserLinkDialog;
import backend.BackendServer;
import backend.BackendStore;
import testing.Accounts;
import testing.Toasts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static File voice(String name, long modified) throws Exception {
        File file = new File(AudioFileManager.getFavoriteFilePath(), name);
        // Four bytes are enough, because playback uses the media info registered below and not the
        // file's content.
        Files.write(file.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        file.setLastModified(modified);
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    @Test
    public void myVoicesListsPlaysAndDeletesTheSavedFiles() throws Exception {
        // Times 1,000,000 and 2,000,000 ms: the list is expected newest first, so newer.wav is row
        // 0 and older.wav row 1.
        File older = voice("older.wav", 1_000_000L);
        voice("newer.wav", 2_000_000L);
        MineVoiceActivity screen = Robolectric.buildActivity(MineVoiceActivity.class).setup().get();
        ListView list = screen.lvMineVoice;
        list.measure(0, 0);
        // Hand layout is what creates the ListView's rows; without it getChildAt returns null.
        list.layout(0, 0, 1000, 3000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer.wav", screen.adapter.getItem(0).getName());

        // Row 1 is older.wav; playing it must set isPlaying on the adapter item at position 1.
        list.getChildAt(1).findViewById(R.id.ib_mine_voice_play).performClick();
        Wait.until("playback", () -> screen.adapter.getItem(1).isPlaying());

        list.getChildAt(1).findViewById(R.id.ib_mine_voice_delete).performClick();
        // The delete needs this confirmation, after which the file is gone and only newer.wav
        // remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_done).performClick();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("newer.wav", screen.adapter.getItem(0).getName());
    }

    @Test
    public void myVoiceIsSentToATargetOfItsRow() throws Exception {
        File file = voice("hello.wav", 1_000_000L);
        MineVoiceActivity screen = Robolectric.buildActivity(MineVoiceActivity.class).setup().get();
        ListView list = screen.lvMineVoice;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).findViewById(R.id.ib_mine_voice_send).performClick();
        // Laid out again after the send tap, so the row shows its target list.
        list.layout(0, 0, 1000, 3000);
        RecyclerView targets = list.getChildAt(0).findViewById(R.id.rv_mine_voice_share);
        targets.measure(0, 0);
        // The target RecyclerView is laid out by hand too, so its item views exist.
        targets.layout(0, 0, 1000, 200);

        // Index 1 picks the second send target in the row.
        targets.getChildAt(1).findViewById(R.id.icon_image_rec).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_confirm).performClick();

        // The send goes through a started service, which receives the file's path in the
        // "filepath" extra.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(file.getPath(), send.getStringExtra("filepath"));
    }

    @Test
    public void mineTabShowsTheUserAndTheirVipAndOpensMyNews() {
        BackendStore.User user = Accounts.signInNew(backend);
        boolean[] in = new boolean[1];
        NetWork.requestUserInfo(() -> in[0] = true);
        Wait.until("the user info", () -> in[0]);
        AccountHelper.setAccSms(true, "13800000000");
        // The expiry is in seconds: the current time in ms divided by 1000, plus 86400, which is
        // one day ahead.
        BackendServer.setVipExpiry(user.idString(), System.currentTimeMillis() / 1000 + 86400);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment synchronously, so its views exist when the next line
        // reads them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        assertEquals("Name: " + user.name, mine.tvUserName.getText().toString());
        String vip = host.getString(R.string.mine_already_vip);
        Wait.until("the VIP state", () -> {
            // Each poll runs 100 ms of queued main-looper work, so delayed UI updates get to run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return vip.equals(mine.btnFreeVip.getText().toString());
        });
        assertEquals(View.VISIBLE, mine.tvUserId.getVisibility());

        mine.tvNews.performClick();
        assertEquals(MineNewsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionEntrySaysLatestOrOffersTheNewerVersionFromTheStore() {
        Accounts.signInNew(backend);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        String latest = host.getString(R.string.toast_version_is_new);
        // Position 7 of the second list is the version entry; performItemClick needs no view here.
        mine.lvMineTwo.performItemClick(null, 7, 7);
        Wait.until("the up-to-date toast", () -> latest.equals(Toasts.latest()));

        // Raising the seeded versionCode to 2 makes the second check find a newer version.
        backend.store().seed().getJSONObject("update").put("versionCode", 2);
        mine.lvMineTwo.performItemClick(null, 7, 7);
        Wait.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof BrowserLinkDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_favorite_done).performClick();
        assertEquals("https://backend.example/app.apk", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void myVoiceUploadIsStoredAtTheBackend() throws Exception {
        BackendStore.User user = Accounts.signInNew(backend);
        voice("robot.wav", 1_000_000L);
        MineVoiceActivity screen = Robolectric.buildActivity(MineVoiceActivity.class).setup().get();
        screen.lvMineVoice.measure(0, 0);
        screen.lvMineVoice.layout(0, 0, 1000, 3000);
        screen.lvMineVoice.getChildAt(0).findViewById(R.id.ib_mine_voice_upload).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.tv_category).performClick();
        // The category list appears in the latest popup window; item 1 is chosen, and its adapter
        // value is later compared with the stored "cn".
        ListView categories = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_category);
        categories.performItemClick(null, 1, 1);
        ((EditText) upload.findViewById(R.id.et_name)).setText("Robot");
        // The picture picker starts an activity; the test answers it with a file Uri of a 4x4 PNG
        // written to the cache folder.
        upload.findViewById(R.id.iv_add_picture).performClick();
        File picture = new File(screen.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        upload.findViewById(R.id.ib_upload).performClick();

        // The upload is asynchronous, so the test waits for exactly one voiceUpload record before
        // reading its fields.
        Wait.until("the upload", () -> BackendServer.records("voiceUpload").size() == 1);
        JSONObject stored = BackendServer.records("voiceUpload").get(0);
        assertEquals(user.idString(), stored.getString("userId"));
        // The stored "vn" is the file name, "cn" the chosen category and "pn" the name typed into
        // the dialog.
        assertEquals("robot.wav", stored.getString("vn"));
        assertEquals(categories.getAdapter().getItem(1), stored.getString("cn"));
        assertEquals("Robot", stored.getString("pn"));
        assertEquals(screen.getString(R.string.toast_upload_success), Toasts.latest());
    }
}
