/*
 * After a successful delete, it posts a conversation_delete message event on the shared event bus,
 * then asks the fragment's view model to reload groups.
 */
package app.chat.ui;

import com.hyphenate.easeui.model.EaseEvent;

import app.common.observer.BaseObserver;
import app.common.livedata.EventBus;

public class DeleteConversationObserver extends BaseObserver<Boolean> {

    public final ConversationListFragment controller;

    public DeleteConversationObserver(ConversationListFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Boolean data) {
        EventBus.getInstance().getLiveEvent("conversation_delete").postValue(new EaseEvent("conversation_delete", EaseEvent.TYPE.MESSAGE));
        // The Boolean payload is never read, so every success runs both steps.
        controller.viewModel.loadGroups();
    }

}
