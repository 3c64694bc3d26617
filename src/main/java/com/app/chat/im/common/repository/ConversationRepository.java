/*
 * Reads the IM client's local conversations and deletes one by id, returning each result at once
 * in a LiveData that already holds a success Resource. getConversations turns every conversation
 * into an EaseConversationInfo stamped with its last message time. getGroups always yields an
 * empty list.
 */
package com.app.chat.im.common.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.chat.im.common.result.Resource;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.ArrayList;
import java.util.List;

/** The IM client's conversations, wrapped in Resource. */
public class ConversationRepository {

    public LiveData<Resource<List<EaseConversationInfo>>> getConversations() {
        List<EaseConversationInfo> list = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EaseConversationInfo info = new EaseConversationInfo();
            info.setInfo(c);
            EMMessage last = c.getLastMessage();
            // A conversation with no last message gets timestamp 0 instead of a null dereference.
            info.setTimestamp(last == null ? 0 : last.getMsgTime());
            list.add(info);
        }
        return new MutableLiveData<>(Resource.success(list));
    }

    public LiveData<Resource<List<Object>>> getGroups() {
        return new MutableLiveData<>(Resource.success(new ArrayList<>()));
    }

    public LiveData<Resource<Boolean>> deleteConversation(String id) {
        // The Boolean returned by the SDK's deleteConversation becomes the Resource data, so the
        // caller can see whether the delete happened.
        return new MutableLiveData<>(Resource.success(EMClient.getInstance().chatManager().deleteConversation(id, true)));
    }
}
