package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import message.notice.NoticeRepository;
import message.notice.SystemMessageAdapter;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends SocialTestBase {

    @Test
    public void noticesPageUntilEmptyWithSendersLookedUp() {
        NoticeRepository repository = new NoticeRepository(RuntimeEnvironment.getApplication());
        AtomicInteger pages = new AtomicInteger();
        for (int i = 1; i <= 3; i++) {
            int page = i;
            repository.requestMessage((code, msg) -> pages.set(page));
            Wait.until("page " + page, () -> pages.get() == page);
        }
        assertTrue(repository.isFinished());
        assertEquals(3, repository.getMessages().size());
        assertEquals("Kai", repository.getMessages().get(0).getNickname());
        assertEquals("Luna", repository.getMessages().get(1).getNickname());

        SystemMessageAdapter adapter = new SystemMessageAdapter(RuntimeEnvironment.getApplication());
        adapter.setMessages(repository.getMessages());
        SystemMessageAdapter.SystemMessageHolder holder = (SystemMessageAdapter.SystemMessageHolder)
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder((RecyclerView.ViewHolder) holder, 2);
        assertEquals("系统通知", holder.nameText.getText().toString());
    }
}
