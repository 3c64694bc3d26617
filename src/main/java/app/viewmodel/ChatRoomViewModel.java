/*
 * Extends the contact view model with a user repository and two more result channels, one for a
 * chat room and one for user info. loadUserInfo points userInfoResult at the repository lookup for
 * one id, and the getters give the UI read-only LiveData views to observe. register hands profile
 * fields to the ChatManager singleton.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.hyphenate.chat.EMChatRoom;

import app.user.model.UserInfo;
import com.app.chat.im.common.livedata.LiveEvent;
import com.app.chat.im.common.result.Resource;
import com.app.chat.im.common.repository.ChatRoomRepository;
import com.app.chat.im.common.repository.ConversationRepository;
import com.app.chat.im.common.repository.UserRepository;
import app.common.manager.ChatManager;

public class ChatRoomViewModel extends ContactViewModel {

    public UserRepository userRepository = new UserRepository();
    public LiveEvent<Resource<EMChatRoom>> chatRoomResult;
    public LiveEvent<Resource<UserInfo>> userInfoResult;


    public ChatRoomViewModel(@NonNull Application application) {
        super(application);
        new ChatRoomRepository();
        new ConversationRepository();
        chatRoomResult = new LiveEvent<>();
        new LiveEvent<>();
        new LiveEvent<>();
        new LiveEvent<>();
        userInfoResult = new LiveEvent<>();
    }

    public void register(String userId, String userName, String iconUrl, String intro, int sex) {
        // The arguments are forwarded in the same order, and this model keeps none of them.
        ChatManager.getInstance().register(userId, userName, iconUrl, intro, sex);
    }

    public void loadUserInfo(String distId) {
        // The lookup result reaches observers of getUserInfoResult through the userInfoResult
        // channel.
        userInfoResult.setSource(userRepository.getUserInfo(distId));
    }

    public LiveData<Resource<EMChatRoom>> getChatRoomResult() {
        return chatRoomResult;
    }

    public LiveData<Resource<UserInfo>> getUserInfoResult() {
        return userInfoResult;
    }
}
