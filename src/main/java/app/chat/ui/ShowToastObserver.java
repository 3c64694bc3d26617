/*
 * On success it shows a custom toast through the toast helper and ignores the Boolean payload.
 */
package app.chat.ui;

import app.common.observer.BaseObserver;
import app.util.ToastHelper;

public class ShowToastObserver extends BaseObserver<Boolean> {

    public ShowToastObserver(ConversationListFragment controller) {
    }

    @Override
    public void onSuccess(Boolean data) {
        ToastHelper.showCustomToast("");
    }

}
