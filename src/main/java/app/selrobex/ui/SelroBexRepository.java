/*
 * Wraps the network calls behind the fate list screen. Most methods report their outcome by
 * setting fields on the Message passed in and then calling its a(). Loading the list takes three
 * steps: fetchFateList pages by lastId, fillUserInfo attaches author profiles and checkAppreciated
 * marks liked items before the list goes out with c = 2. Failures in the first two steps end the
 * chain with a negative code, while a failed like check still delivers the list. lastId is the
 * only state kept between calls, and resetLastId restarts paging.
 */
package app.selrobex.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivivel.base.BaseItem;
import com.mivivel.base.Message;
import com.mivivel.business.selrobex.detailbean.bean.SelroBexBean;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;
import com.mivivel.business.selrobex.gift.GiftBean;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import com.app.chat.im.listener.LoginListener;
import com.app.chat.im.ChatClient;
import app.common.manager.ChatManager;
import app.util.PrefsStore;
import app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 音乐命运数据来源
 */
public class SelroBexRepository {
    /**
     * Paging cursor sent as LastId. It starts at 0, and each successful page replaces it with the
     * LastId the server returns.
     */
    public int lastId = 0;

    public void resetLastId() {
        lastId = 0;
    }

    /**
     * Sends the cursor and the saved sex filter. On error code 0 with a parsable List, the cursor
     * advances before the user-info step, so it moves on even if that later step fails. A non-zero
     * error or a missing list sets c = -3, and a transport failure sets c = -1.
     */
    public void fetchFateList(final Message msg) {
        Map<String, Object> param = new HashMap<>();
        param.put("LastId", lastId);
        param.put("Sex", PrefsStore.getMFSettingFilters());
        NetWork.requestWithToken(
                "https://api.service.example/yinyu/voices", //
                JSON.toJSONString(param), //
                new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(final BaseItem item) {
                        if (item.getError() == 0) {
                            JSONObject data = JSON.parseObject(item.getData());
                            final List<SelroBexBean> old = JSON.parseArray(//
                                    data.getString("List"), SelroBexBean.class);
                            if (old != null) {
                                lastId = Integer.valueOf(data.getString("LastId"));
                                fillUserInfo(old, msg);
                            } else {
                                msg.c = -3;
                                msg.a();
                            }
                        } else {
                            msg.c = -3;
                            msg.a();
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        msg.c = -1;
                        msg.a();
                    }
                });
    }

    /**
     * Collects distinct author ids as strings in first-seen order, so several items by one author
     * need one lookup: ids 7, 9, 7 send ["7", "9"]. Each bean then gets the profile with a
     * matching userId, and beans without a match keep userInfoBean null, which the adapter's
     * bindUserInfo skips. A failed lookup ends the chain with c = -2.
     */
    public void fillUserInfo(final List<SelroBexBean> old, final Message msg) {
        List<String> userIds = new ArrayList<>();
        for (int i = 0; i < old.size(); i++) {
            String user = String.valueOf(old.get(i).userId);
            if (!userIds.contains(user)) {
                userIds.add(user);
            }
        }
        NetWork.requestFateUserInfo(userIds, new TaskCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> data) {
                for (int i = 0; i < old.size(); i++) {
                    SelroBexBean bean = old.get(i);
                    // If the response holds the same userId twice, the later profile is the one
                    // kept.
                    for (int j = 0; j < data.size(); j++) {
                        UserInfoBean user = data.get(j);
                        if (bean.userId == user.userId) {
                            bean.userInfoBean = user;
                        }
                    }
                }
                checkAppreciated(old, msg);
            }

            @Override
            public void onFailed(Exception e) {
                msg.c = -2;
                msg.a();
            }
        });
    }

    /**
     * Does nothing when isFirstInstall is true. Otherwise it posts to the user init endpoint with
     * an empty body and calls markFirstInstall once a response reaches onSuccess. onFailed ignores
     * failures.
     */
    public void initUser() {
        if (AccountHelper.isFirstInstall()) return;
        NetWork.requestWithToken(
                "https://api.service.example/yinyu/userinit", //
                "", //
                new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        //初始化用户数据成功
                        AccountHelper.markFirstInstall();
                    }

                    @Override
                    public void onFailed(Exception e) {
                    }
                });
    }

    /**
     * Sends every item id as VoiceId and reads back a map from id string to flag. A value of 1
     * sets isAppreciate, and items missing from the map keep their parsed value. With error 0 the
     * list is placed in h with c = 2. A non-zero error sets c = -3 and passes no list.
     */
    public void checkAppreciated(final List<SelroBexBean> old, final Message msg) {
        Map<String, Object> param = new HashMap<>();
        List<String> voiceids = new ArrayList<>();
        for (int i = 0; i < old.size(); i++) {
            voiceids.add(String.valueOf(old.get(i).id));
        }
        param.put("VoiceId", voiceids);
        NetWork.requestWithToken(
                "https://api.service.example/yinyu/love-voice", //
                JSON.toJSONString(param), //
                new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(final BaseItem item) {
                        if (item.getError() == 0) {
                            if (item.getData() != null) {
                                Map<String, Object> map = JSON.parseObject(item.getData(), Map.class);
                                if (map.size() > 0) {
                                    for (int i = 0; i < old.size(); i++) {
                                        SelroBexBean bean = old.get(i);
                                        if (map.containsKey(String.valueOf(bean.id))) {
                                            // Values are cast to Integer, so the map has to hold
                                            // whole numbers.
                                            if ((Integer) map.get(String.valueOf(bean.id)) == 1) {
                                                bean.isAppreciate = true;
                                            }
                                        }
                                    }
                                }
                            }

                            msg.c = 2;
                            msg.h = old;
                        } else {
                            msg.c = -3;
                        }
                        msg.a();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // The list is delivered with default flags, as when data is empty.
                        msg.c = 2;
                        msg.h = old;
                        msg.a();
                    }
                });
    }

    /**
     * Posts an empty parameter object. A non-empty gift list is reported as c = 3, with the list
     * and the given bean together in i. On error 0 with a null or empty list, c is not set here
     * before a() runs. A server error sets -2 with its message, and a transport failure sets -1.
     */
    public void fetchGifts(final SelroBexBean bean, final Message msg) {
        Map<String, Object> param = new HashMap<>();
        NetWork.requestWithToken("https://api.service.example/yinyu/gifts", JSON.toJSONString(param),
                new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        if (item.getError() == 0) {
                            List<GiftBean> giftList = JSON.parseArray(item.getData(), GiftBean.class);
                            if (giftList != null && giftList.size() > 0) {
                                msg.c = 3;
                                msg.i = new Object[]{giftList, bean};
                            }
                        } else {
                            msg.c = -2;
                            msg.f = item.getMessage();
                        }
                        msg.a();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        msg.c = -1;
                        msg.a();
                    }
                });
    }

    /**
     * 拉取一条用户信息
     *
     * @param callback TaskCallback<List<UserInfoBean>>
     */
    public void fetchUserInfo(final int userId, TaskCallback<List<UserInfoBean>> callback) {
        // Wraps the single id in a list so the batch lookup that fillUserInfo also uses can serve
        // it, and the callback receives the resulting list.
        List<String> userIds = new ArrayList<>();
        userIds.add(String.valueOf(userId));
        NetWork.requestFateUserInfo(userIds, callback);
    }

    /**
     * Sends resource, action type, target user and data key. On success c = 1 and i echoes
     * doingType and extra back, and extra is not sent to the server. A server error sets -2 with
     * its message, and a transport failure sets -1.
     */
    public void reportUserDoing(int resourceId, final int doingType, int toUser, final int extra, String dataKey, final Message msg) {
        Map<String, Object> param = new HashMap<>();
        param.put("ResourceId", resourceId);
        param.put("DoingType", doingType);
        param.put("ToUser", toUser);
        param.put("DataKey", dataKey);
        NetWork.requestWithToken(
                "https://api.service.example/yinyu/user-doing", //
                JSON.toJSONString(param), //
                new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        if (item.getError() == 0) {
                            msg.c = 1;
                            msg.i = new Object[]{doingType, extra};
                        } else {
                            msg.c = -2;
                            msg.f = item.getMessage();
                        }
                        msg.a();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        msg.c = -1;
                        msg.a();
                    }
                });
    }

    /**
     * The gift id and bestSelroBexId go out as GiftId and VoiceId. On success c = 4 and the same
     * gift object is placed in h. Errors set -2 with the server message, or -1 on transport
     * failure.
     */
    public void sendGift(final GiftBean gift, int toUser, String dataKey, final int bestSelroBexId, final Message msg) {
        Map<String, Object> param = new HashMap<>();
        param.put("GiftId", gift.id);
        param.put("ToUser", toUser);
        param.put("VoiceId", bestSelroBexId);
        param.put("DataKey", dataKey);
        NetWork.requestWithToken(
                "https://api.service.example/yinyu/send-gift", //
                JSON.toJSONString(param), //
                new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        if (item.getError() == 0) {
                            msg.c = 4;
                            msg.h = gift;
                        } else {
                            msg.c = -2;
                            msg.f = item.getMessage();
                        }
                        msg.a();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        msg.c = -1;
                        msg.a();
                    }
                });
    }

    /**
     * When getUpdateStatus is not 0, the caller's code is reported at once with no request.
     * Otherwise the current user's profile is fetched. Without a header picture it reports c = 6
     * with the profile in h and stores nothing. With one it saves the fields to AccountHelper,
     * pushes them to ChatManager and reports the caller's code.
     */
    public void loadSelfProfile(final int code, final Message msg) {
        if (AccountHelper.getUpdateStatus() == 0) {
            fetchUserInfo(Integer.parseInt(AccountHelper.getUserId()), new TaskCallback<List<UserInfoBean>>() {
                @Override
                public void onSuccess(List<UserInfoBean> data) {
                    // Relies on the lookup for the current id returning at least one profile.
                    UserInfoBean info = data.get(0);
                    if (info.userHeader == null || info.userHeader.isEmpty()) {
                        msg.c = 6;
                        msg.h = info;
                    } else {
                        // Built from birthday, the age suffix and constellation: birthday 24 and
                        // constellation Leo give "24岁 Leo".
                        String age = info.birthday + "岁" + " " + info.constellation;
                        AccountHelper.setGender(info.sex);
                        AccountHelper.setAvatar(info.userHeader);
                        AccountHelper.setUserName(info.userName);
                        AccountHelper.setBirthday(info.birthday);
                        AccountHelper.setConsent(info.constellation);
                        AccountHelper.setUpdateStatus(info.updateStatus);
                        // Sex 0 maps to 1 for ChatManager and any other value maps to 2, the same
                        // mapping sendMessage uses.
                        ChatManager.getInstance().updateUserInfo(info.userName, info.userHeader, age, info.sex == 0 ? 1 : 2);
                        msg.c = code;
                    }
                    msg.a();
                }

                @Override
                public void onFailed(Exception e) {
                    msg.c = -2;
                    msg.f = e.getMessage();
                    msg.a();
                }
            });
        } else {
            msg.c = code;
            msg.a();
        }
    }

    /**
     * Refuses with c = -2 and a fixed message when the author is the current user. Otherwise it
     * logs the chat client in with the author's id, and a login error reports -2 with the client's
     * text. On success the local profile is pushed to ChatManager, then c = 7 is reported with a
     * UserInfo for the author, using blank values when the bean has no profile.
     */
    public void sendMessage(final SelroBexBean selroBexBean, final Message msg) {
        if (AccountHelper.getUserId().equals(String.valueOf(selroBexBean.userId))) {
            msg.c = -2;
            msg.f = "不能给自己发消息";
            msg.a();
            return;
        }
        ChatClient.getInstance().login(String.valueOf(selroBexBean.userId), new LoginListener() {
            @Override
            public void onError(int code, String error) {
                msg.c = -2;
                msg.f = error;
                msg.a();
            }

            @Override
            public void onSuccess(int code, String userId) {
                String userName = AccountHelper.getUserName();
                String userHeader = AccountHelper.getAvatar();
                String age = AccountHelper.getBirthday() + "岁" + " " + AccountHelper.getConsent();
                int sex = AccountHelper.getGender() == 0 ? 1 : 2;
                ChatManager.getInstance().updateUserInfo(userName, userHeader, age, sex);
                // An empty id from the login callback is replaced by the chat client's current
                // user id.
                userId = userId.isEmpty() ? ChatClient.getInstance().getCurrentUserId() : userId;
                UserInfoBean info = selroBexBean.userInfoBean;
                if (info != null) {
                    msg.c = 7;
                    msg.h = new UserInfo(userId, info.userName, info.userHeader, info.age, info.constellation, info.sex);
                    msg.a();
                } else {
                    UserInfo userInfo = new UserInfo(userId, "", "", 0, "", 0);
                    msg.c = 7;
                    msg.h = userInfo;
                    msg.a();
                }
            }
        });
    }
}
