/*
 * On any successful Boolean result, whatever its value, it tells the fragment's conversation list
 * to load its default data.
 */
package app.chat.ui;

import app.common.observer.BaseObserver;

public class LoadDefaultDataObserver extends BaseObserver<Boolean> {

    public final ConversationListFragment controller;

    public LoadDefaultDataObserver(ConversationListFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Boolean data) {
        controller.conversationList.loadDefaultData();
    }

}
