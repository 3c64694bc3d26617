/*
 * Sends the phone login requests and reports each result to the caller through a Message whose
 * what field gives the outcome. The codes are 1 when the SMS code request succeeds, 2 after login
 * succeeds and user info has been requested, and 3 when login fails with message text 2. Other
 * failures only show a toast and never send the Message, so callers must not rely on receiving
 * one. Each Message is sent at most once per call, and a sent Message cannot be reused.
 */
package app.login.net;

import com.mivivel.base.BaseItem;
import com.mivivel.base.Message;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.base.ActionCallback;
import app.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {

    public void requestSmsCode(String phone, final Message msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("type", 1);
            String urlStr = "https://api.voice.example/user/GetSMSCode";
            NetWork.requestWithToken(urlStr,
                    jsonObject.toString(),
                    new TaskCallback<BaseItem>() {
                        @Override
                        public void onSuccess(BaseItem item) {
                            // The server message is shown whether or not the request succeeded;
                            // only error 0 sends the Message.
                            ToastHelper.showCustomToast(item.getMessage());
                            if (item.getError() == 0) {
                                msg.what = 1;
                                msg.sendToTarget();
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            ToastHelper.showCustomToast(e.getMessage());
                        }
                    });

        } catch (JSONException e) {
            // If building the JSON fails, no request is made and msg is never sent.
            e.printStackTrace();
        }
    }

    public void loginWithPhone(final String phone, String code, final Message msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("vc", code);
            jsonObject.put("type", 1);
            String urlStr = "https://api.voice.example/user/LoginPhone";
            NetWork.requestWithToken(urlStr,
                    jsonObject.toString(),
                    new TaskCallback<BaseItem>() {
                        @Override
                        public void onSuccess(BaseItem item) {
                            if (item.getError() == 0) {
                                // Records the SMS login with this phone before user info is
                                // loaded.
                                AccountHelper.setAccSms(true, phone);
                                loadUserInfo(msg);
                            } else {
                                ToastHelper.showCustomToast(item.getMessage());
                            }

                        }

                        @Override
                        public void onFailed(Exception e) {
                            // Failure text 2 is treated as a deregistered account: the caller
                            // receives what 3 along with a fixed notice.
                            if ("2".equals(e.getMessage())) {
                                msg.what = 3;
                                msg.sendToTarget();
                                ToastHelper.showCustomToast("你已注销该账号，请取消注销账号后再登陆");
                            } else {
                                ToastHelper.showCustomToast(e.getMessage());
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadUserInfo(final Message msg) {
        // what 2 is sent whenever requestUserInfo runs the callback.
        NetWork.requestUserInfo(new ActionCallback() {
            @Override
            public void execute() {
                msg.what = 2;
                msg.sendToTarget();
            }
        });
    }
}
