/*
 * View model for contacts and conversations. Its load and change methods each bind a LiveEvent
 * result channel to a repository call, and the getters expose those channels as LiveData for the
 * UI. Adding to and removing from the blacklist share blackListResult, so one observer sees both
 * outcomes. isBlocked reads the SDK's blacklist directly without a channel, and login reports
 * completion through a callback.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import com.app.chat.im.ChatClient;
import com.app.chat.im.listener.LoginListener;
import com.app.chat.im.common.livedata.LiveEvent;
import com.app.chat.im.common.result.Resource;
import com.app.chat.im.common.repository.ContactRepository;
import com.app.chat.im.common.repository.ConversationRepository;
import com.app.chat.im.callback.LoginCallback;

import java.util.List;

public class ContactViewModel extends AndroidViewModel {

    public ConversationRepository conversationRepository = new ConversationRepository();
    public ContactRepository contactRepository = new ContactRepository();
    public LiveEvent<Resource<List<Object>>> groupsResult = new LiveEvent<>();
    public LiveEvent<Resource<List<EaseConversationInfo>>> conversationsResult = new LiveEvent<>();
    public LiveEvent<Resource<Boolean>> deleteContactResult = new LiveEvent<>();
    public LiveEvent<Resource<Boolean>> clearResult = new LiveEvent<>();
    public LiveEvent<Resource<Boolean>> blackListResult = new LiveEvent<>();

    public ContactViewModel(@NonNull Application application) {
        super(application);
    }

    /* 加入黑名单 */
    public void addToBlackList(String name) {
        // Adding passes true to updateBlackList. Removal uses a separate repository method below,
        // but both results arrive on blackListResult.
        blackListResult.setSource(contactRepository.updateBlackList(name, true));
    }

    /* 加载会话 */
    public void loadConversations() {
        conversationsResult.setSource(conversationRepository.getConversations());
    }

    public LiveData<Resource<Boolean>> getBlackListResult() {
        return blackListResult;
    }

    public LiveData<Resource<List<EaseConversationInfo>>> getConversationsResult() {
        return conversationsResult;
    }

    public LiveData<Resource<Boolean>> getDeleteContactResult() {
        return deleteContactResult;
    }

    public LiveData<Resource<Boolean>> getClearResult() {
        return clearResult;
    }

    /* 加载黑名单 */
    public void loadBlackList() {
        LiveEvent<Resource<Boolean>> blackListResult = new LiveEvent<>();
        blackListResult.setSource(contactRepository.getBlackList());
    }

    /* 加载群列表 */
    public void loadGroups() {
        // Groups come from the conversation repository, not the contact repository.
        groupsResult.setSource(conversationRepository.getGroups());
    }

    public void login(LoginCallback callback) {
        // Success and error both fire the same callback, so the caller learns only that the login
        // attempt has finished, not its outcome.
        ChatClient.getInstance().login(null, new LoginListener() {
            @Override
            public void onSuccess(int code, String msg) {
                callback.onCallback();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onCallback();
            }
        });
    }

    /* 删除联系人 */
    public void deleteContact(String id) {
        // A contact is deleted by deleting its conversation through the conversation repository,
        // and the outcome arrives on deleteContactResult.
        deleteContactResult.setSource(conversationRepository.deleteConversation(id));
    }

    public boolean isBlocked(String name) {
        List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        // A null or empty blacklist returns false before contains runs. For example, the list [a,
        // b] with name b gives true.
        return blackList != null && !blackList.isEmpty() && blackList.contains(name);
    }

    /* 移出黑名单 */
    public void removeFromBlackList(String name) {
        blackListResult.setSource(contactRepository.removeFromBlackList(name));
    }

}
