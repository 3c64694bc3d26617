/*
 * Requests a user's profile by id and, when the response data parses as a list of users, sends the
 * caller's Message with code 1 and that list. If parsing yields null or the request fails, no
 * Message is sent.
 */
package user.profile;

import app.base.FinishCallbacks;
import com.mivivel.base.BaseItem;
import com.mivivel.base.Message;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoFetcher implements FinishCallbacks {

    public void fetchUserInfo(String userId, Message message) {
        Map<String, Object> map = new HashMap<>();
        map.put("UserId", userId);
        NetWork.requestWithToken("https://api.service.example/yinyu/userinfo", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                //解析用户信息列表
                List<UserInfoBean> infoBeans = JSON.parseArray(data.getData(), UserInfoBean.class);
                // The list may be empty; it is still sent with code 1.
                if (infoBeans != null) {
                    message.code = 1;
                    message.data = infoBeans;
                    message.send();
                }
            }

            @Override
            public void onFailed(Exception e) {
                //失败时不处理
            }
        });
    }
}
