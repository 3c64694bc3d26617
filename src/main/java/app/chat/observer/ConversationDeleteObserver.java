/*
 * Handles a successful conversation deletion by sending notices and then closing the chat screen.
 * It posts an event on the global bus channel "conversation_delete", sends a second deletion event
 * through the shared view model, and finishes the activity. The Boolean result is not read.
 */
package app.chat.observer;

import com.hyphenate.easeui.model.EaseEvent;
import com.mivivel.imui.mvvm.activity.ChatActivity;

import app.common.livedata.EventBus;
import app.common.observer.BaseObserver;
import app.viewmodel.BaseEventViewModel;

public class ConversationDeleteObserver extends BaseObserver<Boolean> {
    public final ChatActivity activity;
    public final BaseEventViewModel viewModel;

    public ConversationDeleteObserver(ChatActivity activity, BaseEventViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Boolean unused) {
        EventBus.get().with("conversation_delete").postValue(new EaseEvent("contact_decline", EaseEvent.TYPE.MESSAGE));
        EaseEvent event1 = EaseEvent.create("conversation_delete", EaseEvent.TYPE.MESSAGE);
        viewModel.postEvent(event1);
        // Runs last, so both events are posted before the activity starts finishing.
        activity.finish();
    }

}
