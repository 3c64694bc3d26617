/*
 * Sends profile edits and avatar uploads to the server and, when the server reports error 0,
 * mirrors the new values into AccountHelper before sending the caller's Message. Info updates
 * succeed with code 2 and avatar uploads with code 1. Any other server error gives -1, while a
 * network failure sends nothing.
 */
package user.profile;

import app.account.AccountHelper;
import com.mivivel.base.BaseItem;
import com.mivivel.base.Message;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import com.alibaba.fastjson.JSON;
import app.http.request.model.HttpParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfileEditor {

    public void updateUserInfo(String nickName, int gender, String birthday, String constellation, Message message) {
        Map<String, Object> map = new HashMap<>();
        map.put("Name", nickName);
        map.put("Sex", gender);
        map.put("Birthday", birthday);
        map.put("Constellation", constellation);
        //更新会员信息
        NetWork.requestWithToken("https://api.service.example/yinyu/update-userinfo",
                JSON.toJSONString(map), new TaskCallback<BaseItem>(){
            @Override
            public void onSuccess(BaseItem data) {
                //更新成功，更新本地信息
                if(data.getError() == 0) {
                    // Local fields are written only after the server accepts them, using the same
                    // values sent in the request.
                    message.code = 2;
                    AccountHelper.setUserName(nickName);
                    AccountHelper.setBirthday(birthday);
                    AccountHelper.setConsent(constellation);
                    AccountHelper.setGender(gender);
                } else {
                    message.code = -1;
                }
                message.send();
            }

            @Override
            public void onFailed(java.lang.Exception e) {
                //失败时不处理
            }
        });
    }

    public void uploadAvatar(String file, Message message) {
        HttpParams params = new HttpParams();
        // Uploaded as the form field named file.
        params.put("file", new File(file));
        NetWork.requestFileWithToken("https://api.service.example/yinyu/upload-userheader", params, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                //上传成功则更新本地头像，并返回Message
                if (data.getError() == 0) {
                    message.code = 1;
                    // The response data is stored as the new avatar value.
                    AccountHelper.setAvatar(data.getData());
                   } else {
                    message.code = -1;
                }
                message.send();
            }

            // Here too the caller's Message is never sent, so it receives no reply.
            @Override
            public void onFailed(Exception e) {
                //失败时不处理
            }
        });
    }
}
