/*
 * Loads system notices page by page, using the LastId returned by each response as the cursor for
 * the next request, and collects them into one list. After a page arrives it looks up the senders
 * of type-2 notices in a second request and writes their names and avatars into those notices
 * before telling the listener. Callers read the results through getMessages, isFinished and
 * getPageCount once the listener fires.
 */
package message.notice;

import android.content.Context;

import app.base.FinishCallbacks;
import com.mivivel.base.BaseItem;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NoticeRepository implements FinishCallbacks {

    /**
     * Cursor sent as LastId; 0 means the first page, which replaces the list instead of appending
     * to it.
     */
    public int lastId = 0;

    public int pageCount = 0;
    public boolean finished = false;

    public List<SystemMessage> messages;

    public int getPageCount() {
        return pageCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<SystemMessage> getMessages() {
        return messages;
    }

    public NoticeRepository(Context context) {
    }

    public void requestMessage(FinishWithResultListener listener) {
        //网络加载系统消息
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LastId", Integer.valueOf(lastId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWork.requestWithToken("https://api.service.example/yinyu/notice-system",
                JSON.toJSONString(jsonObject), new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem data) {
                        // Counted before parsing, so a response without data still counts as a
                        // page.
                        pageCount++;
                        JSONObject json = JSON.parseObject(data.getData());
                        if (json == null) {
                            finished = true;
                            listener.onFinish(0, "");
                            return;
                        }
                        List<SystemMessage> list = JSON.parseArray(json.getString("List"), SystemMessage.class);
                        // An empty page marks the end, yet the cursor is still advanced below.
                        finished = list.isEmpty();
                        if (lastId == 0) {
                            messages = list;
                        } else {
                            // Appending relies on an earlier cursor-0 page having set messages,
                            // which is null until then.
                            messages.addAll(list);
                        }
                        lastId = json.getInteger("LastId").intValue();
                        //收集需要查询信息的发送人id，去重
                        List<String> ids = new ArrayList<>();
                        for (SystemMessage msg : list) {
                            // Collects distinct sender ids, e.g. type-2 notices from 7, 7 and 9
                            // give [7, 9].
                            if (msg.getContentType() == 2 && !ids.contains(msg.getFromUser())) {
                                ids.add(msg.getFromUser());
                            }
                        }

                        // Issued even when no ids were collected. The listener is called only from
                        // this lookup's callbacks, so a lookup failure reports -1 although the
                        // page was already merged and the cursor moved.
                        NetWork.requestFateUserInfo(ids, new TaskCallback<List<UserInfoBean>>() {
                            @Override
                            public void onSuccess(List<UserInfoBean> data) {
                                //数据赋值
                                for (SystemMessage systemMessage : list) {
                                    if (systemMessage.getContentType() == 2) {
                                        for (UserInfoBean userInfoBean : data) {
                                            //对比id
                                            if (systemMessage.getFromUser().equals(String.valueOf(userInfoBean.userId))) {
                                                systemMessage.setAvatar(userInfoBean.userHeader);
                                                systemMessage.setNickname(userInfoBean.userName);
                                                break;
                                            }
                                        }
                                    }
                                }
                                //回调
                                listener.onFinish(0, "");
                            }

                            @Override
                            public void onFailed(java.lang.Exception e) {
                                //数据获取失败
                                listener.onFinish(-1, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onFailed(java.lang.Exception e) {
                        //数据获取失败
                        listener.onFinish(-1, e.getMessage());
                    }
                });
    }
}
