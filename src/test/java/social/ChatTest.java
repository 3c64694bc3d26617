package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinovel.zyb.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.menu.MenuItemBean;
import app.res.IdRes;
import com.hyphenate.easeui.domain.EaseUser;
import com.mivivel.imui.mvvm.activity.ChatActivity;
import com.mivivel.imui.view.ChatPrimaryMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.ui.ConversationListFragment;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends SocialTestBase {

    @Test
    public void sentTextShowsInChatAndListAndDeletingRemovesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("conversationId", "30000002").putExtra("user", new EaseUser("30000002"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Wait.until("peer title", () -> "Kai".equals(chat.titleView.nameView.getText().toString()));

        ChatPrimaryMenu menu = chat.fragment.primaryMenu;
        menu.getEditText().setText("hello Kai");
        menu.sendButton.performClick();
        assertEquals(1, chat.fragment.chatLayout.getChatMessageListLayout().getAdapter().getItemCount());
        assertEquals("hello Kai", String.valueOf(chat.fragment.chatLayout.getChatMessageListLayout().getMessages().get(0).getBody()));

        EMMessage sent = chat.fragment.chatLayout.getChatMessageListLayout().getMessages().get(0);
        chat.fragment.onMenuItemClick(new MenuItemBean(IdRes.action_chat_recall, ""), sent);
        assertEquals(0, chat.fragment.chatLayout.getChatMessageListLayout().getAdapter().getItemCount());
        menu.getEditText().setText("hello Kai");
        menu.sendButton.performClick();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConversationListFragment list = new ConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Wait.until("conversation listed", () -> list.conversationList.getAdapter().getItemCount() == 1);
        TextView row = (TextView) ((android.view.ViewGroup) list.conversationList
                .findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        assertTrue(row.getText().toString().contains("hello Kai"));

        View more = list.conversationList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.conversation_more);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_to_black_list).performClick();
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("30000002"));
        more.performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_from_black_list).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_contact).performClick();
        Wait.until("conversation gone", () -> list.conversationList.getAdapter().getItemCount() == 0);
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
    }
}
