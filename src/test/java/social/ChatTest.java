/*
 * Drives the message screen the way a user reaches it, from the feed's messages entry, with peer
 * messages injected through the chat client's receiveText. The first test checks that chats are
 * ordered newest first, then opens one, sends and recalls a message, and blacklists, unblocks and
 * deletes the peer. The second test checks that the chat screen survives recreation. Both rely on
 * the signed-in user and backend that SocialTestBase sets up before each test, and the first also
 * uses the main activity that openFeed stores in main.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.menu.MenuItemBean;
import app.res.IdRes;
import com.mivivel.imui.mvvm.activity.ChatActivity;
import com.mivivel.imui.view.ChatPrimaryMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.chat.ui.ConversationListFragment;
import message.notice.MessageActivity;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends SocialTestBase {

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this only
     * works on visible rows. The text comes from the item view's first child, which is cast to
     * TextView.
     */
    private static String row(ConversationListFragment list, int position) {
        return ((TextView) ((ViewGroup) list.conversationList.findViewHolderForAdapterPosition(position).itemView)
                .getChildAt(0)).getText().toString();
    }

    /** A peer's message; the clock moves on first, so each message is newer than the last. */
    private static void receive(String from, String text) {
        // Advancing the main looper by one second also runs any main-thread work that is already
        // due, so earlier list updates land before the next message.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EMClient.getInstance().chatManager().receiveText(from, text);
    }

    @Test
    public void messagesScreenListsChatsNewestFirstOpensOneAndBlacklistsAndDeletes() {
        // The click only records an intent on main; the activity is built from that intent so it
        // gets the same extras the app passed.
        openFeed().getView().findViewById(R.id.tv_music_fate_messages).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ConversationListFragment list = messages.conversationFragment;
        // Kai's message arrives first and Luna's second, so Luna is newer and is expected at
        // position 0.
        receive("30000002", "hi from Kai");
        receive("30000001", "hi from Luna");
        Wait.until("both listed, newest first", () -> list.conversationList.getAdapter().getItemCount() == 2
                && row(list, 0).contains("hi from Luna"));
        // A third message from 30000002 makes Kai's chat the newest again, so the wait below
        // expects Kai's text in row 0.
        receive("30000002", "Kai again");
        Wait.until("the reply moves Kai up", () -> row(list, 0).contains("Kai again"));

        // Row 0 is Kai's chat at this point, so the chat screen opens on 30000002 and the title
        // check below expects "Kai".
        list.conversationList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        Wait.until("peer title", () -> "Kai".equals(chat.titleView.nameView.getText().toString()));
        ChatPrimaryMenu menu = chat.fragment.primaryMenu;
        menu.getEditText().setText("hello Kai");
        menu.sendButton.performClick();
        // Index 2 works because the conversation already holds Kai's two received messages, so the
        // message just sent is the third.
        EMMessage sent = chat.fragment.chatLayout.getChatMessageListLayout().getMessages().get(2);
        assertEquals("hello Kai", String.valueOf(sent.getBody()));
        // Recalling through the fragment's menu handler drops the message from the list, leaving
        // the two received ones.
        chat.fragment.onMenuItemClick(new MenuItemBean(IdRes.action_chat_recall, ""), sent);
        assertEquals(2, chat.fragment.chatLayout.getChatMessageListLayout().getAdapter().getItemCount());
        // Sending again makes "hello Kai" the conversation's last message, which the list row and
        // the blacklist check below depend on.
        menu.getEditText().setText("hello Kai");
        menu.sendButton.performClick();
        Wait.until("sent text listed", () -> row(list, 0).contains("hello Kai"));

        // The same button is reused for three actions; each click opens a new dialog, and
        // getLatestDialog returns the newest one.
        View more = list.conversationList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.conversation_more);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_to_black_list).performClick();
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("30000002"));
        // The blacklisted peer's message must not become the last message, so the body read below
        // is still the text the user sent.
        receive("30000002", "blocked text");
        assertEquals("hello Kai", String.valueOf(EMClient.getInstance().chatManager()
                .getConversation("30000002", false).getLastMessage().getBody()));
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_from_black_list).performClick();
        assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains("30000002"));
        more.performClick();
        // After deletion only Luna's chat is left, so the count drops to 1. getConversation is
        // called with false, which does not create a conversation, so it returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_contact).performClick();
        Wait.until("conversation gone", () -> list.conversationList.getAdapter().getItemCount() == 1);
        assertNull(EMClient.getInstance().chatManager().getConversation("30000002", false));
    }

    @Test
    public void chatKeepsOneWorkingFragmentWhenTheScreenIsRecreated() {
        // actionStart is called with the application context, so the started intent is recorded on
        // the application's shadow rather than on an activity.
        ChatActivity.actionStart(RuntimeEnvironment.getApplication(), "30000002", null);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // If recreation re-added the fragment on top of the restored one, the manager would hold
        // two fragments.
        controller.recreate();
        ChatActivity chat = controller.get();
        assertEquals(1, chat.getSupportFragmentManager().getFragments().size());
        // Sending after recreation checks that chat.fragment is the fragment actually shown, not a
        // leftover from before recreation.
        chat.fragment.primaryMenu.getEditText().setText("hello again");
        chat.fragment.primaryMenu.sendButton.performClick();
        assertEquals("hello again", String.valueOf(EMClient.getInstance().chatManager()
                .getConversation("30000002", false).getLastMessage().getBody()));
    }
}
