package app.ixrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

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
        Intent intent = new Intent().putExtra("item", JSON.toJSONString(anchor));
        IxmeLinDetailActivity detail = Robolectric.buildActivity(IxmeLinDetailActivity.class, intent).setup().get();
        Wait.until("the voices", () -> detail.adapter.getItemCount() > 0);
        detail.lRecyclerView.measure(0, 0);
        detail.lRecyclerView.layout(0, 0, 1000, 3000);
        return detail;
    }

    private static void tapRow(IxmeLinDetailActivity detail, int row, int id) {
        detail.lRecyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    @Test
    public void anchorGridOfACategoryListsItsPacksAndPagesOn() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IxriLioFragment tab = new IxriLioFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Wait.until("the category tabs", () -> tab.adapter != null);
        assertEquals("Funny", tab.adapter.getPageTitle(0));
        IxmeLinAnchorFragment grid = (IxmeLinAnchorFragment) tab.adapter.getItem(0);
        Wait.until("the first page", () -> grid.adapter.getItemCount() == 3);
        assertEquals("Cartoon voices", grid.adapter.getItem(0).title);

        grid.lRecyclerView.loadMore();
        Wait.until("the second page", () -> grid.adapter.getItemCount() == 6);
        grid.lRecyclerView.loadMore();
        Wait.until("the third page", () -> grid.adapter.getItemCount() == 7);
        assertEquals("Laughs", grid.adapter.getItem(6).title);
        grid.lRecyclerView.refresh();
        Wait.until("pull to refresh", () -> grid.adapter.getItemCount() == 3);
        assertEquals("the re-read page replaces the rows", "Robot talk", grid.adapter.getItem(0).title);
    }

    @Test
    public void detailPlaysAVoiceFromItsDownloadPath() {
        String path = AudioFileManager.getDownloadFilePath(1001);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(250, 0));
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        tapRow(detail, 0, R.id.ib_play);
        Wait.until("playback", () -> detail.adapter.getItem(0).isPlay);
        assertTrue(new File(path).length() > 44);
        assertFalse(detail.loadingDialog.isShowing());
    }

    @Test
    public void failedDownloadShowsItsToastAndPlaysNothing() {
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        tapRow(detail, 2, R.id.ib_play);
        Wait.until("the error toast", () -> "Download failed.".equals(Toasts.latest()));
        assertFalse(detail.adapter.getItem(2).isPlay);
        assertFalse(new File(AudioFileManager.getDownloadFilePath(1003)).exists());
    }

    @Test
    public void favouritedPackAndVoiceShowInTheFavourites() {
        IxmeLinDetailActivity detail = openPack(101, "Cartoon voices");
        detail.findViewById(R.id.tv_favorite).performClick();
        tapRow(detail, 1, R.id.ib_favorite);

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(1, favorites.adapter.getCount());
        assertEquals("Cartoon voices", favorites.adapter.getItem(0).title);
        assertEquals("Favourite voices (1)", favorites.tvFavoriteDetailSize.getText().toString());
        favorites.findViewById(R.id.rl_favorite_voice).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(PackageVoiceActivity.class.getName(), next.getComponent().getClassName());
        PackageVoiceActivity voices = Robolectric.buildActivity(PackageVoiceActivity.class, next).setup().get();
        ListView list = voices.findViewById(R.id.lv_package_voice);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Good night", ((IxmeLinDetailItem) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void infringementReportNeedsAReasonAndReachesTheBackend() {
        IxriLioInfringeActivity report = Robolectric.buildActivity(IxriLioInfringeActivity.class).setup().get();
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
        Wait.until("the confirmation", () -> ShadowDialog.getLatestDialog() != hint);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_ok).performClick();
        assertTrue(report.isFinishing());
    }
}
