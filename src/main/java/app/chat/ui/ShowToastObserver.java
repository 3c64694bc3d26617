package app.chat.ui;

import com.app.chat.im.common.observer.BaseObserver;
import com.app.chat.im.common.util.ToastUtil;

public class ShowToastObserver extends BaseObserver<Boolean> {

    public ShowToastObserver(ConversationListFragment controller) {
    }

    @Override
    public void onSuccess(Boolean data) {
        ToastUtil.show("");
    }

}
