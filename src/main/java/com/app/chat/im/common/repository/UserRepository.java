/*
 * Fetches one user's profile over the network and delivers it asynchronously. The LiveData it
 * returns starts empty and is filled from the request callback.
 */
package com.app.chat.im.common.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.chat.im.common.result.Resource;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.Collections;
import java.util.List;

import app.user.model.UserInfo;

/** A chat peer's profile from /yinyu/userinfo. */
public class UserRepository {

    public LiveData<Resource<UserInfo>> getUserInfo(String id) {
        // Returned before the request finishes, so observers see nothing until one of the
        // postValue calls runs. postValue is usable from any thread.
        MutableLiveData<Resource<UserInfo>> result = new MutableLiveData<>();
        NetWork.requestFateUserInfo(Collections.singletonList(id), new TaskCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> data) {
                // A null or empty reply becomes error 404 naming the id. Otherwise only the first
                // bean is used.
                if (data == null || data.isEmpty()) {
                    result.postValue(Resource.error(404, "no user " + id));
                    return;
                }
                UserInfoBean b = data.get(0);
                result.postValue(Resource.success(new UserInfo(id, b.userName, b.userHeader, b.age, b.constellation, b.sex)));
            }

            @Override
            public void onFailed(Exception e) {
                // A failure maps to code -1 with the exception's message. Resource.error turns a
                // null message into "".
                result.postValue(Resource.error(-1, e.getMessage()));
            }
        });
        return result;
    }
}
