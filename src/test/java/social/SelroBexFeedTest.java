/*
 * Exercises the feed fragment returned by openFeed. Each test starts from its first page of two
 * voices: Luna's at row 0 and Kai's (30000002) at row 1. The tests cover paging and liking, the
 * gender filter set on a separate screen, the gift dialog, and a failed page load. Results are
 * checked through the adapter's items and through SocialRoutes, which exposes what the backend
 * recorded.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.SelroBexFragment;
import com.mivivel.business.selrobex.SelroBexSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.GiftDialog;
import backend.BackendServer;
import backend.SocialRoutes;
import testing.Toasts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SelroBexFeedTest extends SocialTestBase {

    /**
     * Returns the view with the given id in a laid-out row; the generic findViewById gives the
     * TextView type without a cast.
     */
    private TextView rowText(SelroBexFragment f, int row, int id) {
        return f.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void feedListsVoicesWithAuthorsPagesAndStoresALike() {
        SelroBexFragment f = openFeed();
        assertEquals("Luna", rowText(f, 0, R.id.tv_author_name).getText().toString());
        assertEquals("Kai", rowText(f, 1, R.id.tv_author_name).getText().toString());
        assertEquals("Guess who I am imitating", rowText(f, 0, R.id.tv_music_fate_content).getText().toString());

        // Loading the next page adds one voice, giving three.
        f.loadPage();
        Wait.until("second page", () -> f.adapter.getItemCount() == 3);

        f.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_appreciate).performClick();
        // Waits for both the backend's record of the like on voice 103 and the local flag, since
        // either can arrive first.
        Wait.until("like stored", () -> SocialRoutes.likes(me, 103) && f.adapter.getItem(0).isAppreciate);
        assertEquals(1, f.adapter.getItem(0).loveNum);
    }

    @Test
    public void filterChangeReloadsTheFeedWithBoysOnly() {
        SelroBexFragment f = openFeed();
        f.getView().findViewById(R.id.iv_music_fate_set).performClick();
        // The settings screen is started for a result, so its intent is taken from main's
        // started-for-result queue.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SelroBexSetActivity set = Robolectric.buildActivity(SelroBexSetActivity.class, open).setup().get();
        set.findViewById(R.id.iv_screen_gg).performClick();
        // Pressing back sets the result and finishes the screen. The result is then handed to main
        // by hand, since the two activities are built separately.
        set.onBackPressed();
        shadowOf(main).receiveResult(open, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // After the boys-only filter, only 30000002's voice remains.
        Wait.until("boys only", () -> f.adapter.getItemCount() == 1 && f.adapter.getItem(0).userId == 30000002);
    }

    @Test
    public void giftDialogListsGiftsAndSendsToTheAuthor() {
        SelroBexFragment f = openFeed();
        f.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_music_fate_gift).performClick();
        Wait.until("gift dialog", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        GiftDialog dialog = (GiftDialog) ShadowDialog.getLatestDialog();
        // The dialog offers three gifts; sending without choosing one records giftId 1 to the
        // author of row 1.
        assertEquals(3, dialog.giftList.getAdapter().getItemCount());

        dialog.findViewById(R.id.tv_send_gift_btn).performClick();
        Wait.until("gift recorded", () -> !SocialRoutes.sentGifts().isEmpty());
        assertEquals(30000002L, SocialRoutes.sentGifts().get(0).getLongValue("toUser"));
        assertEquals(1, SocialRoutes.sentGifts().get(0).getIntValue("giftId"));
    }

    @Test
    public void aPageTheServerCannotServeSaysSoAndLetsTheNextScrollTryAgain() {
        SelroBexFragment f = openFeed();
        // Overrides the voices route with a 503 reply for the page load that follows.
        backend.on("/yinyu/voices", true, c -> BackendServer.Reply.http(503, 1, "busy"));
        f.loadPage();
        Wait.until("load error shown", () -> "Could not load the voices, try again later".equals(Toasts.latest()));
        // loading must be reset after the error, or the next scroll would not try again.
        assertFalse(f.loading);
    }
}
