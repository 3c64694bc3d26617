/*
 * Observer that gives a loaded list of conversation entries to the fragment's conversation list
 * view on success. The sticky flag goes straight to the base observer.
 */
package app.chat.ui;

import androidx.annotation.Nullable;

import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import app.common.observer.BaseObserver;

import java.util.List;

public class ConversationListObserver extends BaseObserver<List<EaseConversationInfo>> {

    public final ConversationListFragment controller;

    public ConversationListObserver(ConversationListFragment controller, boolean sticky) {
        super(sticky);
        this.controller = controller;
    }

    @Override
    public void onSuccess(@Nullable List<EaseConversationInfo> data) {
        // The list may be null, as annotated, and is passed on as is.
        controller.conversationList.setData(data);
    }

}
