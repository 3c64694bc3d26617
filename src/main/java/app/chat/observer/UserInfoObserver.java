/*
 * Copies a loaded user profile into the chat activity's header state and then pushes it to the
 * title view. Avatar, name, sex and a description built from age and constellation are stored
 * through the activity's static setters, and the title is refreshed. The stored values are then
 * read back and passed to the title view together with the conversation id.
 */
package app.chat.observer;

import androidx.annotation.Nullable;

import com.mivivel.imui.mvvm.activity.ChatActivity;

import app.common.observer.BaseObserver;
import app.user.model.UserInfo;

public class UserInfoObserver extends BaseObserver<UserInfo>{
    
    public final ChatActivity activity;

    public UserInfoObserver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@Nullable UserInfo data) {

        // The empty fallback means a missing constellation gives "25岁 " rather than "25岁 null".
        String still = "";
        if (data.getConstellation()!=null){
            still = data.getConstellation();
        }

        ChatActivity.setAvatar(activity,data.getUserHeader());
        ChatActivity.setNickname(activity,data.getUserName());
        ChatActivity.setUserDesc(activity,data.getAge()+"岁 "+still);
        ChatActivity.setSex(activity,data.getSex());

        ChatActivity.refreshTitle(activity);


        // Reads the values back through the getters, so the title view receives exactly what the
        // setters above stored.
        ChatActivity.getTitleView(activity).setUserInfo(

                ChatActivity.getConversationId(activity),
                ChatActivity.getAvatar(activity),
                ChatActivity.getNickname(activity),
                ChatActivity.getUserDesc(activity),
                ChatActivity.getSex(activity)
        );

        
    }
}
