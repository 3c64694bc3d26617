/*
 * Opens the message screen from the feed and checks that system notices are paged into its list as
 * it scrolls. Each row is read as sender plus date. The test waits for the first page of two,
 * scrolls to load a third notice, then scrolls again until the repository reports no more pages.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import message.notice.MessageActivity;
import message.notice.SystemMessageAdapter;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends SocialTestBase {

    /**
     * The cast expects every row to be a SystemMessageHolder. The sender and the date are joined
     * with one space.
     */
    private static String row(RecyclerView list, int position) {
        SystemMessageAdapter.SystemMessageHolder row =
                (SystemMessageAdapter.SystemMessageHolder) list.findViewHolderForAdapterPosition(position);
        return row.nameText.getText() + " " + row.timeText.getText();
    }

    @Test
    public void messagesScreenPagesInTheNoticesWithSendersAndDatesAsTheListScrolls() {
        openFeed().getView().findViewById(R.id.tv_music_fate_messages).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = messages.rvNotices;
        // Both conditions are needed: the adapter can hold two items before the RecyclerView has
        // laid them out, and row() needs laid-out children.
        Wait.until("first page", () -> messages.adapter.getItemCount() == 2 && list.getChildCount() == 2);
        // The expected date is formatted in the JVM's default zone, so the assertion depends on
        // the zone the tests run in.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000200000L));
        assertEquals("Kai " + day, row(list, 0));
        // Only the sender is checked for the second row; split(" ")[0] keeps the text before the
        // first space.
        assertEquals("Luna", row(list, 1).split(" ")[0]);

        // Scrolling 10000 px goes past the end of a two-row list, which starts the next page load.
        list.scrollBy(0, 10_000);
        Wait.until("second page", () -> messages.adapter.getItemCount() == 3 && !messages.loading);
        // A second scroll asks again; the repository is expected to report finished, and the count
        // stays at 3.
        list.scrollBy(0, 10_000);
        Wait.until("no more pages", () -> messages.repository.isFinished() && !messages.loading);
        assertEquals(3, messages.adapter.getItemCount());
        assertEquals("系统通知", row(list, 2).split(" ")[0]);
    }
}
