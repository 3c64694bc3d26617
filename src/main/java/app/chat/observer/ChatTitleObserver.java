/*
 * Fills in the chat screen's title after a chat room lookup succeeds, without reading the room
 * argument. Nickname and avatar come from the EaseIM user profile provider, keyed by the
 * activity's conversation id. If there is no provider or no matching user, the conversation id
 * becomes the nickname and the avatar is left as it was. The title is refreshed in every case.
 */
package app.chat.observer;

import androidx.annotation.Nullable;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.mivivel.imui.mvvm.activity.ChatActivity;

import app.common.observer.BaseObserver;

public class ChatTitleObserver extends BaseObserver<EMChatRoom> {

    public final ChatActivity activity;

    public ChatTitleObserver(ChatActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(@Nullable EMChatRoom room) {
        EaseUserProfileProvider provider = EaseIM.getInstance().getUserProvider();
        if (provider != null) {
            EaseUser easeUser = provider.getUser(ChatActivity.getConversationId(activity));
            if (easeUser != null) {
                ChatActivity.setNickname(activity,easeUser.getNickname());
                ChatActivity.setAvatar(activity,easeUser.getAvatar());
            } else {
                ChatActivity.setNickname(activity,ChatActivity.getConversationId(activity));
            }
        } else {
            ChatActivity.setNickname(activity,ChatActivity.getConversationId(activity));
        }

        // Runs after every branch, so the title redraws with whichever nickname was just stored.
        ChatActivity.refreshTitle(activity);
    }
    
}
