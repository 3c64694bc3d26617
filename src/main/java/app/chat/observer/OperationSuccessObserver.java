package app.chat.observer;

import com.mivivel.imui.mvvm.activity.ChatActivity;

import app.common.observer.BaseObserver;
import app.common.utils.ToastUtil;

/**
 * After any successful operation, shows a toast and closes the chat screen.
 */
public class OperationSuccessObserver extends BaseObserver<Boolean>{
    
    public final ChatActivity activity;

    public OperationSuccessObserver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data) {
        ToastUtil.show("操作成功");
        activity.finish();
    }
}
