package app.chat.ui;

import com.hyphenate.easeui.model.EaseEvent;

import com.app.chat.im.common.observer.BaseObserver;
import com.app.chat.im.common.livedata.EventBus;

public class DeleteConversationObserver extends BaseObserver<Boolean> {

    public final ConversationListFragment controller;

    public DeleteConversationObserver(ConversationListFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Boolean data) {
        EventBus.getInstance().getLiveEvent("conversation_delete").postValue(new EaseEvent("conversation_delete", EaseEvent.TYPE.MESSAGE));
        ConversationListFragment.getViewModel(controller).loadGroups();
    }

}
