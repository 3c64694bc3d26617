/*
 * Robolectric tests of the voice-pack screens against a local BackendServer. They cover paging
 * through the category grid, playback and downloads in a pack's detail screen, favourites, sending
 * a voice to another app along with its tracking record, and infringement reports. start signs in
 * by requesting user info and waiting for the callback; stop shuts the server down. backend.on
 * replaces a route's reply to simulate refusals and server errors, and BackendServer.records reads
 * what the server stored. Lists are measured and laid out by hand so that their rows exist to be
 * clicked.
 */
package app.ixrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brinovel.zyb.R;
import com.mivivel.business.applicationinfo.ApplicationListActivity;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.favorite.FavoriteActivity;
import com.mivivel.business.favorite.packagevoice.PackageVoiceActivity;
import com.mivivel.business.ixrilio.IxriLioFragment;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorFragment;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailActivity;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.mivivel.business.ixrilio.detail.IxriLioInfringeActivity;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.ShareVoiceDialog;
import app.util.PrefsStore;
import backend.BackendServer;
import testing.Toasts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    private BackendServer backend;

    @Before
    public void start() {
        backend = BackendServer.start();
        AtomicBoolean in = new AtomicBoolean();
        NetWork.requestUserInfo(() -> in.set(true));
        // Each test starts only after the user-info request has called back.
        Wait.until("login", in::get);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static IxmeLinDetailActivity openPack(int id, String title) {
        IxmeLinAnchorItem anchor = new IxmeLinAnchorItem();
        anchor.id = id;
        anchor.title = title;
        // The detail screen reads its pack from the "item" extra, given as the JSON of an anchor
        // item.
        Intent intent = new Intent().putExtra("item", JSON.toJSONString(anchor));
        IxmeLinDetailActivity detail = Robolectric.buildActivity(IxmeLinDetailActivity.class, intent).setup().get();
        // Layout waits for the first voices; laid out empty, the list would produce no rows to
        // click.
        Wait.until("the voices", () -> detail.adapter.getItemCount() > 0);
        detail.lRecyclerView.measure(0, 0);
        // Without this measure and layout pass, the list has no child views, and
        // findViewHolderForAdapterPosition returns null for every row.
        detail.lRecyclerView.layout(0, 0, 1000, 3000);
        return detail;
    }

    private static void tapRow(IxmeLinDetailActivity detail, int row, int id) {
        // The row must already be laid out, or the view holder lookup returns null and this
        // throws.
        detail.lRecyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private static IxmeLinAnchorFragment openGrid() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IxriLioFragment tab = new IxriLioFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The pager adapter exists only once the categories have loaded.
        Wait.until("the category tabs", () -> tab.adapter != null);
        assertEquals("Funny", tab.adapter.getPageTitle(0));
        IxmeLinAnchorFragment grid = (IxmeLinAnchorFragment) tab.adapter.getItem(0);
        // The first category's first page holds three packs.
        Wait.until("the first page", () -> grid.adapter.getItemCount() == 3);
        return grid;
    }

    @Test
    public void anchorGridOfACategoryListsItsPacksAndPagesOn() {
        IxmeLinAnchorFragment grid = openGrid();
        assertEquals("Cartoon voices", grid.adapter.getItem(0).title);

        grid.lRecyclerView.loadMore();
        Wait.until("the second page", () -> grid.adapter.getItemCount() == 6);
        grid.lRecyclerView.loadMore();
        // Pages of 3, 3 and 1 packs give 7 rows in total, and "Laughs" is the last one.
        Wait.until("the third page", () -> grid.adapter.getItemCount() == 7);
        assertEquals("Laughs", grid.adapter.getItem(6).title);
        grid.lRecyclerView.refresh();
        // The count falling back to 3 shows that refresh drops the 7 rows and does not append to
        // them.
        Wait.until("pull to refresh", () -> grid.adapter.getItemCount() == 3);
        assertEquals("the re-read page replaces the rows", "Robot talk", grid.adapter.getItem(0).title);
    }

    @Test
    public void anchorPageTheServerRefusesIsAskedForAgain() {
        IxmeLinAnchorFragment grid = openGrid();
        List<Integer> pages = new ArrayList<>();
        // From here on, every category request is refused with -1, and the pi it asked for is
        // recorded.
        backend.on("/voice/category", true, c -> {
            pages.add(c.params.getIntValue("pi"));
            return BackendServer.Reply.error(-1, "busy");
        });
        int page = grid.presenter.getPage();
        grid.lRecyclerView.loadMore();
        // After the refusal, the presenter's page must not have moved, so that a later request can
        // ask for the same pi again.
        Wait.until("the refused page", () -> pages.size() == 1 && grid.presenter.getPage() == page);
        grid.lRecyclerView.refresh();
        grid.lRecyclerView.loadMore();
        Wait.until("the retry", () -> pages.size() == 2);
        // The second recorded request must carry the same pi as the one that was refused.
        assertEquals(pages.get(0), pages.get(1));
    }

    @Test
    public void detailPlaysAVoiceFromItsDownloadPath() {
        String path = AudioFileManager.getDownloadFilePath(1001);
        // Registering the download path lets ShadowMediaPlayer prepare it, with a 250 ms duration
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(250, 0));
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        tapRow(detail, 0, R.id.ib_play);
        Wait.until("playback", () -> detail.adapter.getItem(0).isPlay);
        assertTrue(new File(path).length() > 44);
        // Once playback has started, the loading dialog is closed.
        assertFalse(detail.loadingDialog.isShowing());
    }

    @Test
    public void favouriteVoiceNotDownloadedYetPlaysOnItsFirstTap() {
        String path = AudioFileManager.getDownloadFilePath(1002);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(250, 0));
        // Favouriting row 1 (voice 1002) does not download it; PackageVoiceActivity then lists it
        // as its first entry.
        tapRow(openPack(101, "Cartoon voices"), 1, R.id.ib_favorite);
        PackageVoiceActivity voices = Robolectric.buildActivity(PackageVoiceActivity.class).setup().get();
        ListView list = voices.findViewById(R.id.lv_package_voice);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);

        list.getChildAt(0).findViewById(R.id.ib_play).performClick();

        // detailItem is set by the tap, and isPlay turns true only after the voice has been
        // fetched and started.
        Wait.until("playback", () -> voices.detailItem != null && voices.detailItem.isPlay);
        assertEquals(1002, voices.detailItem.id);
    }

    @Test
    public void packVoiceSentToAnAppIsPlayedAndClosesItsSendTrack() {
        String path = AudioFileManager.getDownloadFilePath(1001);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(250, 0));
        // The do-not-remind flag, which the send confirmation's checkbox also stores, is set here,
        // and the test expects the send tap to lead straight to the app targets.
        PrefsStore.setNoLongerNotice(true);
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        tapRow(detail, 0, R.id.ib_send);
        // The send tap stores a flow track code, which the closing track record must repeat.
        Wait.until("the send track", () -> PrefsStore.getFlowTrackCode() != null);
        // The row has grown to show its list of targets, so it is laid out again.
        detail.lRecyclerView.layout(0, 0, 1000, 3000);
        RecyclerView targets = detail.lRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        targets.measure(0, 0);
        targets.layout(0, 0, 1000, 200);
        targets.getChildAt(0).findViewById(R.id.icon_image_rec).performClick();

        // Picking a target starts AutoSendService with the voice's local path in "filepath".
        Wait.until("the auto-send", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(path, send.getStringExtra("filepath"));
        // The intent is handed to a service built by hand, so its start command runs inside the
        // test.
        Robolectric.buildService(AutoSendService.class, send).create().startCommand(0, 1);
        Wait.until("the track closed", () -> {
            // Each poll advances the main looper by 100 ms, so the service's delayed work can run
            // until a track record arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !BackendServer.records("track").isEmpty();
        });
        // The record closes the send with TrackType 1, voice 1001 and the same track code as the
        // one stored on send.
        assertEquals(1, BackendServer.records("track").get(0).getIntValue("TrackType"));
        assertEquals(1001, BackendServer.records("track").get(0).getIntValue("VoiceId"));
        assertEquals(PrefsStore.getFlowTrackCode(), BackendServer.records("track").get(0).getString("TrackCode"));
    }

    @Test
    public void voiceSharedToAnAppPickedFromTheFullListIsSentToIt() {
        // Registers a fake installed package with a launcher activity, so it can show up in the
        // app list and be launched.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = chat.packageName;
        main.activityInfo.name = "org.example.chat.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(chat.packageName), main);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareVoiceDialog share = new ShareVoiceDialog(host, "/data/voice/changed.wav");
        share.show();
        GridView tiles = (GridView) share.pageViews.get(0);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        // The last tile in the grid opens the full list of apps.
        tiles.getChildAt(share.appList.size() - 1).performClick();
        ApplicationListActivity apps = Robolectric.buildActivity(ApplicationListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // Row 0 is the fake chat package installed above.
        shadowOf((ListView) apps.findViewById(R.id.lv_application)).performItemClick(0);

        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoSendService.class.getName(), send.getComponent().getClassName());
        assertEquals("/data/voice/changed.wav", send.getStringExtra("filepath"));
        // After the service starts, the chat app is launched by its package name.
        assertEquals(chat.packageName, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void voicePageThatFailedToLoadIsAskedForAgain() {
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        List<Integer> pages = new ArrayList<>();
        backend.on("/voice/package", true, c -> {
            pages.add(c.params.getIntValue("pi"));
            // Every voice-page request now fails with HTTP 500, and the pi it asked for is
            // recorded.
            return BackendServer.Reply.http(500, 500, "busy");
        });
        int page = detail.presenter.getPage();
        detail.lRecyclerView.loadMore();
        // The page counter must stay where it was before the failed request.
        Wait.until("the failed page", () -> pages.size() == 1 && detail.presenter.getPage() == page);
        detail.lRecyclerView.refresh();
        detail.lRecyclerView.loadMore();
        Wait.until("the retry", () -> pages.size() == 2);
        assertEquals(pages.get(0), pages.get(1));
    }

    @Test
    public void failedDownloadShowsItsToastAndPlaysNothing() {
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        // The download for row 2 (voice 1003) fails on this backend.
        tapRow(detail, 2, R.id.ib_play);
        Wait.until("the error toast", () -> "Download failed.".equals(Toasts.latest()));
        assertFalse(detail.adapter.getItem(2).isPlay);
        // The failed download leaves no file behind at that path.
        assertFalse(new File(AudioFileManager.getDownloadFilePath(1003)).exists());
    }

    @Test
    public void favouritedPackAndVoiceShowInTheFavourites() {
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        // Favourites both the pack, through the header button, and row 1's voice.
        detail.findViewById(R.id.tv_favorite).performClick();
        tapRow(detail, 1, R.id.ib_favorite);

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(1, favorites.adapter.getCount());
        assertEquals("Cartoon voices", favorites.adapter.getItem(0).title);
        // The label counts favourite voices, and only one was added.
        assertEquals("Favourite voices (1)", favorites.tvFavoriteDetailSize.getText().toString());
        favorites.findViewById(R.id.rl_favorite_voice).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(PackageVoiceActivity.class.getName(), next.getComponent().getClassName());
        PackageVoiceActivity voices = Robolectric.buildActivity(PackageVoiceActivity.class, next).setup().get();
        ListView list = voices.findViewById(R.id.lv_package_voice);
        assertEquals(1, list.getAdapter().getCount());
        // Row 1's voice is the one that was favourited.
        assertEquals("Good night", ((IxmeLinDetailItem) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void infringementReportNeedsAReasonAndReachesTheBackend() {
        IxriLioInfringeActivity report = Robolectric.buildActivity(IxriLioInfringeActivity.class).setup().get();
        // Submitting with an empty text shows a hint dialog instead of sending.
        report.findViewById(R.id.rcb_submit_infringe).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("Please describe the infringement.",
                ((TextView) hint.findViewById(R.id.tv_message_content)).getText().toString());
        hint.findViewById(R.id.tv_message_ok).performClick();

        report.editText.setText("Uses my voice without consent");
        report.findViewById(R.id.rcb_submit_infringe).performClick();
        Wait.until("the stored report", () -> BackendServer.records("infringe").size() == 1);
        assertEquals("Uses my voice without consent",
                BackendServer.records("infringe").get(0).getJSONObject("params").getString("rm"));
        // The confirmation is a new dialog, so the wait is for any latest dialog other than the
        // hint.
        Wait.until("the confirmation", () -> ShadowDialog.getLatestDialog() != hint);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_ok).performClick();
        // Confirming the dialog finishes the report screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void infringementReportThatFailsToSendKeepsItsText() {
        // The report route answers HTTP 500 for every submission.
        backend.on("/user/Question", true, c -> BackendServer.Reply.http(500, 500, "busy"));
        IxriLioInfringeActivity report = Robolectric.buildActivity(IxriLioInfringeActivity.class).setup().get();
        report.editText.setText("Uses my voice without consent");
        report.findViewById(R.id.rcb_submit_infringe).performClick();
        // Waits for the failed request to return with the typed text still in the field; the
        // screen stays open so the text can be sent again.
        Wait.until("the report text back", () -> "Uses my voice without consent".equals(report.editText.getText().toString()));
        assertFalse(report.isFinishing());
    }
}
