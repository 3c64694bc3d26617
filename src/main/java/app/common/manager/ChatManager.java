package app.common.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEvent;

import java.util.HashMap;
import java.util.Map;

import app.common.livedata.EventBus;

/**
 * The app's IM hub: the profiles of chat users (own and peers'), the chat model, and the
 * "message_change" event after every stored message.
 */
public class ChatManager {
    private static ChatManager instance;
    private final Map<String, EaseUser> users = new HashMap<>();
    private final Map<String, Integer> sexes = new HashMap<>();
    private final ChatModel chatModel = new ChatModel();

    private ChatManager() {
        EaseIM.getInstance().setUserProvider(this::getUser);
        EMClient.getInstance().chatManager().addMessageListener(m ->
                EventBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE)));
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedIn();
    }

    /** Never null: an unknown id gets a user named by the id. */
    public synchronized EaseUser getUser(String id) {
        EaseUser user = users.get(id);
        return user == null ? new EaseUser(id) : user;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public synchronized void register(String userId, String userName, String iconUrl, String intro, int sex) {
        EaseUser user = new EaseUser(userId);
        user.setNickname(userName);
        user.setAvatar(iconUrl);
        users.put(userId, user);
        sexes.put(userId, sex);
    }

    /** The own profile (sex 1 or 2). */
    public void updateUserInfo(String name, String avatarUrl, String desc, int sex) {
        String self = EMClient.getInstance().getCurrentUser();
        if (self != null) {
            register(self, name, avatarUrl, desc, sex);
        }
    }
}
