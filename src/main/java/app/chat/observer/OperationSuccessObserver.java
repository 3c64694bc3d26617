/*
 * When an operation succeeds, shows a toast saying the operation succeeded and finishes the chat
 * activity, whatever Boolean value arrives.
 */
package app.chat.observer;

import com.mivivel.imui.mvvm.activity.ChatActivity;

import app.common.observer.BaseObserver;
import app.util.ToastHelper;

public class OperationSuccessObserver extends BaseObserver<Boolean>{
    
    public final ChatActivity activity;

    public OperationSuccessObserver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data) {
        ToastHelper.showCustomToast("操作成功");
        activity.finish();
    }
}
