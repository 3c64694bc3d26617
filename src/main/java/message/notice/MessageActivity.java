/*
 * Builds a messages screen with a conversation list fragment on top and a notice list below, and
 * fetches the notices one page at a time. onCreate reuses or adds the fragment, sets up the
 * RecyclerView and its adapter, and makes a first loadNotices call. After that, the scroll
 * listener calls loadNotices again whenever the list can no longer scroll down. The loading flag
 * and repository.isFinished() decide whether a request starts. The callback clears the flag and
 * copies the repository's full message list into the adapter.
 */
package message.notice;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.chat.ui.ConversationListFragment;

/**
 * The messages screen (from the feed page): the conversation list above the system notices, which
 * NoticeRepository pages in as the list reaches its end.
 */
public class MessageActivity extends BaseActivity {

  public ConversationListFragment conversationFragment;
  public RecyclerView rvNotices;
  public SystemMessageAdapter adapter;
  public NoticeRepository repository;
  public boolean loading;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);
    setLeftButton(R.drawable.nav_back);
    setTopTitle(R.string.messages_title);
    setTopBackground(R.color.colorBlack);

    // After a recreation the fragment manager restores the fragment itself, so it is looked up
    // first; adding a new one each time would put a second copy in the container.
    conversationFragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_conversation);
    if (conversationFragment == null) {
      conversationFragment = new ConversationListFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.fl_conversation, conversationFragment).commit();
    }
    rvNotices = findViewById(R.id.rv_system_message);
    rvNotices.setLayoutManager(new LinearLayoutManager(this));
    adapter = new SystemMessageAdapter(this);
    rvNotices.setAdapter(adapter);
    rvNotices.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        // Near the end of the list, onScrolled fires repeatedly. The loading flag in loadNotices
        // stops these calls from starting overlapping requests.
        if (!rv.canScrollVertically(1)) {
          loadNotices();
        }
      }
    });
    repository = new NoticeRepository(this);
    loadNotices();
  }

  public void loadNotices() {
    if (loading || repository.isFinished()) {
      return;
    }
    loading = true;
    repository.requestMessage((code, msg) -> {
      // code and msg are not read: the flag is reset and the whole list is redrawn whatever the
      // outcome.
      loading = false;
      adapter.setMessages(repository.getMessages());
      adapter.notifyDataSetChanged();
    });
  }

  @Override public void onLeftClick(View v) {
    finish();
  }
}
