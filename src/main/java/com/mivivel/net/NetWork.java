/*
 * Builds and submits requests to the app backend. Each payload is joined with a map of app and
 * device details, AES-encrypted and re-wrapped under "data", then given to a NetWorkTask that the
 * shared TaskExecutor runs with the caller's TaskCallback attached. The token variants read the
 * token type and access token stored by AccountHelper; when either is empty they report a failure
 * with message "401" and send nothing. requestUserInfo chains these calls, logging in to store a
 * new token when needed and then retrying. getAPNType maps the active connection to a small
 * integer code.
 */
package com.mivivel.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.qq.e.R;

import app.base.ActionCallback;
import app.account.AccountHelper;
import app.account.AppInfoHelper;
import app.resource.ResourceUtils;
import app.core.task.TaskExecutor;
import app.util.AesUtils;
import app.util.TimeUtils;
import app.http.request.model.HttpParams;
import app.base.json.JsonUtils;
import com.blankj.utilcode.util.LanguageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there is no instance state; request results come back only through
 * the callbacks passed in.
 */
public class NetWork {

    /************************************
     ********* http header  start *******
     ***********************************/

    public static final String HTTP_HEADER = "https://backend.example";

    /**
     * 获取配置信息
     */
    public static final String CONFIG_INFO = HTTP_HEADER + "/config/ConfigInfo";

    /**
     * 获取短信验证码
     */
    public static final String GET_VERIFY_CODE = HTTP_HEADER + "/user/GetSMSCode";

    /**
     * 用户登录
     */
    public static final String USER_LOGIN = HTTP_HEADER + "/User/login";

    /**
     * 用户短信登录
     */
    public static final String USER_SMS_LOGIN = HTTP_HEADER + "/user/LoginPhone";

    /**
     * 获取用户信息
     */
    public static final String USER_INFO = HTTP_HEADER + "/User/info";

    /**
     * Used by requestFateUserInfo. Every endpoint constant is HTTP_HEADER followed by a path, so
     * changing HTTP_HEADER moves all of them at once.
     */
    public static final String MUSIC_FATE_USER_INFO = HTTP_HEADER + "/yinyu/userinfo";

    /**
     * 下单
     */
    public static final String PAYMENT_INFO = HTTP_HEADER + "/user/UnifiedOrder";

    public static final String ORDER_SIGN = HTTP_HEADER + "/user/UnifiedOrderSign";

    /**
     * 充值项订阅
     */
    public static final String RECHARGE_ITEM_SUBSCRIBE = HTTP_HEADER + "/user/RechargeItemSubscribeV2";

    /**
     * 上传文件
     */
    public static final String UPLOAD = HTTP_HEADER + "/voice/upload-audio";

    /**
     * 上传文件
     */
    public static final String UPLOAD_VOICE_FILE = HTTP_HEADER + "/yinyu/upload-voice";

    /**
     * 获取已上传视频的列表
     */
    public static final String ALREADY_UPLOAD = HTTP_HEADER + "/voice/homemade/ixrilio";

    /**
     * 获取我的新消息列表
     */
    public static final String MINE_NEWS = HTTP_HEADER + "/voice/notice";

    /**
     * 获取音频分类
     */
    public static final String CATEGORY = HTTP_HEADER + "/voice/category";
    /**
     * 上传接口
     */
    public static final String UPLOAD_VIDEO = HTTP_HEADER + "/voice/upload";

    /**
     * 定制音频
     */
    public static final String CUSTOMIZED_VOICE = HTTP_HEADER + "/voice/custommade/publish-voice";
    /**
     * 去定制音频
     */
    public static final String UPLOAD_CUSTOMIZED = HTTP_HEADER + "/voice/custommade/publish";

    /**
     * 检查更新
     */
    public static final String CHECK_UPDATE = HTTP_HEADER + "/config/update";
    /**
     * 个人名下作品详情接口
     */
    public static final String ALREADY_UPLOAD_VOICE_DETAIL = HTTP_HEADER + "/voice/homemade/voice";

    /**
     * 黑名单列表
     */
    public static final String BLACKLIST = HTTP_HEADER + "/config/AppBlackList";

    public static final String AGREEMENT_UNSIGN = HTTP_HEADER + "/user/UserAgreementUnsign";

    /**
     * 下单并签约接口
     */
    public static final String ORDER_PAY = HTTP_HEADER + "/user/UnifiedOrderVoice";

    /**
     * 用户去签约接口
     */
    public static final String RECHARGE_AGREEMENT_SIGN = HTTP_HEADER + "/user/AgreementSign";

    /**
     * 退出登录接口
     */
    public static final String LOGOUT = HTTP_HEADER + "/user/destoryaccount";

    /**
     * 广告去除接口
     */
    public static final String AD_FREE = HTTP_HEADER + "/user/AdFreeTime";

    /**
     * 侵权接口
     */
    public static final String USER_INFRINGE = HTTP_HEADER + "/user/Question";

    /**
     * 权益记录列表
     */
    public static final String BENEFIT_RECORD = HTTP_HEADER + "/voice/homemade/ixrilio-cost";

    /**
     * 视频详情权益记录列表
     */
    public static final String WORKS_DETAIL = HTTP_HEADER + "/voice/homemade/ixrilio-view-cost";
    /**
     * 首页配置信息
     */
    public static final String PACKAGE = HTTP_HEADER + "/voice/package";
    /**
     * 赞一下接口
     */
    public static final String PACKAGE_APPRECIATE = HTTP_HEADER + "/user/behavior";

    /**
     * 视频是否正在直播中
     */
    public static final String PACKAGE_APPRECIATE_STATUS = HTTP_HEADER + "/voice/live";
    /**
     * 提现记录接口
     */
    public static final String CASH_OUT_RECORD = HTTP_HEADER + "/voice/extract-record";

    /**
     * 记录用户操作
     */
    public static final String USER_OPERATE_LOG = HTTP_HEADER + "/User/operatelog";

    /**
     * 获取个人结果
     */
    public static final String PERSONAL_RESULT = HTTP_HEADER + "/voice/custommade/order-list";

    public static final String ORDER_UPDATE = HTTP_HEADER + "/voice/custommade/order-update";

    public static final String SEARCH_VOICE = HTTP_HEADER + "/voice/search";
    /**
     * 点击发布定制任务
     */
    public static final String PUBLISH_DETAIL = HTTP_HEADER + "/voice/custommade/publish-detail";
    /**
     * 发布方订单列表
     */
    public static final String ORDER_LIST = HTTP_HEADER + "/voice/custommade/publish-list";
    /**
     * 订单详情接口
     */
    public static final String ORDER_DETAIL = HTTP_HEADER + "/voice/custommade/order-detail";
    /**
     * 申请接单
     */
    public static final String APPLY_ORDER = HTTP_HEADER + "/voice/custommade/create-order";
    /**
     * 用户首次安装
     */
    public static final String SM_FLOW_TRACK = HTTP_HEADER + "/voice/track/activate";
    /**
     * 首次安装成功后，填写回调
     */
    public static final String SM_TRACK_CALLBACK = HTTP_HEADER + "/voice/track/activate-callback";

    /**
     * Endpoint that reportPayErr posts to.
     */
    public static final String REPORT_PAY_ERROR = HTTP_HEADER + "/config/pay-error";

    /**
     *  删除作品
     */
    public static final String VOICE_DELETE = HTTP_HEADER + "/voice/homemade/voice/delete";

    /**
     *  创建作品
     */
    public static final String CREATE_PACKAGE = HTTP_HEADER + "/voice/homemade/create";

    /**
     * 音语头像、个人信息
     */
    public static final String FATE_USER_INIT = HTTP_HEADER + "/yinyu/userinit";

    /**
     * 音语爱发电
     */
    public static final String FATE_APPRECIATE = HTTP_HEADER + "/yinyu/love-voice";

    /**
     * 音语获取录音
     */
    public static final String FATE_VOICES = HTTP_HEADER + "/yinyu/voices";

    /**
     * 音语获取特定人会话内容
     */
    public static final String FATE_VOICE = HTTP_HEADER + "/yinyu/voice";

    /**
     * 音语举报
     */
    public static final String FATE_COMPLAINT = HTTP_HEADER + "/yinyu/complaint";
    /**
     * 上传背景图和头像
     */
    public static final String FATE_UPDATE_USER_HEADER = HTTP_HEADER + "/yinyu/upload-userheader";
    /**
     * 个人资料修改
     */
    public static final String FATE_UPDATE_USER_INFO = HTTP_HEADER + "/yinyu/update-userinfo";

    /**
     * 我的礼物
     */
    public static final String FATE_GIFTS = HTTP_HEADER + "/yinyu/gifts";

    /**
     * 送礼物
     */
    public static final String FATE_SEND_GIFT = HTTP_HEADER + "/yinyu/send-gift";

    /**
     * 音语系统消息
     */
    public static final String FATE_SYSTEM_MESSAGE = HTTP_HEADER + "/yinyu/notice-system";

    /**
     * 用户行为信息记录接口
     */
    public static final String FATE_BEHAVIOR = HTTP_HEADER + "/yinyu/user-doing";

    public static final String ADD_VOICE = HTTP_HEADER + "/yinyu/add-voice";
    /************************************
     ********* http header   end  *******
     ***********************************/

    public static void login(TaskCallback<BaseItem> callback) {
        // The body is {"type":4}; requestUserInfo sends the same body to the user info endpoint.
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through request with a null auth value, because the token this call returns is what
        // requestUserInfo's login callback stores for the token-based calls.
        request(USER_LOGIN, jsonInfo.toString(), callback);
    }

    //获取配置信息
    public static void getConfig(TaskCallback<BaseItem> callback) {
        // Passes null params, so the envelope built by getLastUrl holds a null "data" entry beside
        // the device map; without a stored token the callback fails at once with "401".
        requestWithToken(CONFIG_INFO, null, callback);
    }

    public static void reportPayErr(String errorCode, String errorMsg, int type) {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("errorCode", errorCode);
            // A null message becomes an empty string, because org.json drops a key whose value is
            // null.
            jsonInfo.put("errorMsg", errorMsg == null ? "" : errorMsg);
            jsonInfo.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callback methods are empty, so the outcome of the report is discarded, including a
        // "401" failure from a missing token.
        requestWithToken(REPORT_PAY_ERROR, jsonInfo.toString(), new TaskCallback<BaseItem>() {

            @Override
            public void onSuccess(BaseItem item) {

            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    public static void request(String url, @Nullable String params, TaskCallback callback) {
        // A null auth value marks the request as sent without a token; params, which may be null,
        // are first turned into the encrypted envelope by getLastUrl.
        TaskStatus task = new NetWorkTask(url, null, getLastUrl(params));
        task.setCallback(callback);
        // The executor runs the task; the result reaches the caller only through the callback set
        // on the line above.
        TaskExecutor.getInstance().submit(task);
    }

    //需要token的网络请求任务
    public static void requestWithToken(String url, @Nullable String params, TaskCallback callback) {
        final String tokenType = AccountHelper.getAccountType();
        final String token = AccountHelper.getAccessToken();
        // Both values must be non-empty. For example, a type "Bearer" and a token "abc" give the
        // header value "Bearer abc".
        if (tokenType.length() > 0 && token.length() > 0) {
            String headerAuth = tokenType + " " + token;
            TaskStatus task = new NetWorkTask(url, headerAuth, getLastUrl(params));
            task.setCallback(callback);
            TaskExecutor.getInstance().submit(task);
        } else {
            // The failure is reported synchronously on the caller's thread with message "401",
            // which requestUserInfo treats as the signal to log out.
            callback.onFailed(new Exception(String.valueOf(401)));
        }
    }

    //需要token的网络请求任务
    public static void requestWithTokenEncode(String url, String params, TaskCallback callback) {
        final String tokenType = AccountHelper.getAccountType();
        final String token = AccountHelper.getAccessToken();
        if (tokenType.length() > 0 && token.length() > 0) {
            try {
                String headerAuth = tokenType + " " + token;
                // Unlike requestWithToken, params are first encrypted with the account's own key
                // from AccountHelper and put under "data". getLastUrl then encrypts that wrapper
                // again with the shared AesUtils key, together with the device map.
                String encrypt = AesUtils.encode(AesUtils.encrypt(params, AccountHelper.getEncryptKey()));
                Map<String, Object> map = new HashMap<>();
                map.put("data", encrypt);
                TaskStatus task = new NetWorkTask(url, headerAuth, getLastUrl(JsonUtils.toJson(map)));
                task.setCallback(callback);
                TaskExecutor.getInstance().submit(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onFailed(new Exception(String.valueOf(401)));
        }
    }

    //需要文件的请求，比如上传文件，有点特殊
    public static void requestFileWithToken(String url, @NonNull HttpParams httpParams, TaskCallback callback) {
        final String tokenType = AccountHelper.getAccountType();
        final String token = AccountHelper.getAccessToken();
        if (tokenType.length() > 0 && token.length() > 0) {
            try {
                String headerAuth = tokenType + " " + token;
                // Only the "query" field is added and encrypted here; it holds the device map
                // under the shared AesUtils key, and this method leaves the entries the caller
                // already put in httpParams as they are.
                httpParams.put("query", AesUtils.encode(AesUtils.encrypt(JsonUtils.toJson(getCustomerMap()), AesUtils.getKey())));
                // Uses the NetWorkTask form that takes HttpParams directly, so getLastUrl's
                // envelope is not built for file requests.
                TaskStatus task = new NetWorkTask(url, headerAuth, httpParams);
                task.setCallback(callback);
                TaskExecutor.getInstance().submit(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onFailed(new Exception(String.valueOf(401)));
        }
    }

    public static void requestUserInfo(@Nullable ActionCallback callBack) {
        // Runs after a login response. It stores the returned accessToken and tokenType, then
        // calls requestUserInfo again so the fetch is retried with the new credentials.
        TaskCallback loginCallback = new TaskCallback<BaseItem>() {

            @Override
            public void onSuccess(BaseItem item) {
                // Error code -1 only shows a toast and stops. Any other code goes on to parse the
                // data; a missing key throws JSONException, which is printed and ends the retry.
                if (item.getError() == -1) {
                    ToastUtils.showShort(com.brinovel.zyb.R.string.toast_net_not_good);
                    return;
                }
                try {
                    JSONObject dataJsonObject = new JSONObject(item.getData());
                    //记录新的accessToken
                    final String accessToken = dataJsonObject.getString("accessToken");
                    AccountHelper.setAccessToken(accessToken);
                    final String tokenType = dataJsonObject.getString("tokenType");
                    AccountHelper.setAccountType(tokenType);
                    // With non-empty stored values the retry takes the token branch below; if the
                    // server returned empty strings, it logs in again instead.
                    requestUserInfo(callBack);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Login failures are ignored, so callBack is never executed on that path.
            @Override
            public void onFailed(Exception e) {

            }
        };

        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonInfo.toString();
        final String tokenType = AccountHelper.getAccountType();
        final String token = AccountHelper.getAccessToken();
        // Without stored credentials the user info call is skipped and a login starts first; its
        // callback then calls this method again.
        if (tokenType.length() > 0 && token.length() > 0) {
            requestWithToken(USER_INFO, params, new TaskCallback<BaseItem>() {

                @Override
                public void onSuccess(BaseItem item) {
                    // Only error code 0 stores data. Codes other than 0 and 1 are dropped without
                    // calling callBack.
                    if (item.getError() == 0) {
                        try {
                            JSONObject dataJsonObject = new JSONObject(item.getData());
                            //记录用户基本信息并执行回调
                            AccountHelper.setUserName(dataJsonObject.getString("name"));
                            AccountHelper.setUserId(dataJsonObject.getString("id"));
                            AccountHelper.setCode(dataJsonObject.getString("code"));
                            // Keys are read in order, and each setter runs before the next key is
                            // read. If "etm" is missing, name, id and code are already saved, the
                            // later counts are not, and callBack is not executed.
                            AccountHelper.setVipExpire(dataJsonObject.getLong("etm"));
                            AccountHelper.setGbceCount(dataJsonObject.getInt("igb"));
                            AccountHelper.setGtalCount(dataJsonObject.getInt("igt"));
                            AccountHelper.setDailyBceCount(dataJsonObject.getInt("idb"));
                            AccountHelper.setDailyTalCount(dataJsonObject.getInt("idt"));
                            if (callBack != null) {
                                callBack.execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (item.getError() == 1) {
                        ToastUtils.showLong(com.brinovel.zyb.R.string.user_info_error);
                        // The fresh login's callback stores the new token and calls
                        // requestUserInfo again, so each further error 1 from the server repeats
                        // this login-and-retry cycle.
                        login(loginCallback);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // Matches the "401" message that requestWithToken produces when credentials
                    // are missing; all other failures are ignored here.
                    if (e.getMessage().equals(String.valueOf(401))) {
                        AccountHelper.logout(null);
                    }
                }
            });
        } else {
            login(loginCallback);
        }

    }

    public static void requestFateUserInfo(List<String> userIds, @Nullable TaskCallback<List<UserInfoBean>> callBack) {
        JSONObject jsonInfo = new JSONObject();
        StringBuilder list = new StringBuilder();
        for(int i = 0; i < userIds.size(); i++) {
            String id = userIds.get(i);
            // A comma goes before every id except the first, since i != userIds.size() always
            // holds inside the loop. For ["a","b","c"] the result is "a,b,c", and an empty list
            // sends an empty string.
            if(i != userIds.size() && i > 0) {
                list.append(",");
            }
            list.append(id);
        }
        String UserIdList = list.toString();
        try {
            jsonInfo.put("UserId", UserIdList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonInfo.toString();

        // The request is sent even when callBack is null; the callbacks below then drop the
        // result.
        requestWithToken(NetWork.MUSIC_FATE_USER_INFO, params, new TaskCallback<BaseItem>() {

            @Override
            public void onSuccess(final BaseItem item) {
                if (callBack == null) {
                    return;
                }
                // Codes other than 0 and 1 reach neither onSuccess nor onFailed of callBack, so
                // the caller hears nothing.
                if (item.getError() == 0) {
                    List<UserInfoBean> data = JsonUtils.parseList(item.getData(), UserInfoBean.class);
                    callBack.onSuccess(data);
                }else if (item.getError() == 1) {
                    ToastUtils.showLong(com.brinovel.zyb.R.string.user_info_error);
                    callBack.onFailed(new Exception(item.getMessage()));
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (callBack == null) {
                    return;
                }
                callBack.onFailed(e);
            }
        });

    }

    /**
     * Delegates with isStamps false. The returned string is the encrypted JSON request body that
     * NetWorkTask receives.
     */
    public static String getLastUrl(String params) {
        return getLastUrl(params, false);
    }

    public static String getStampsLastUrl(String params, boolean isStamps) {
        StringBuilder sb = new StringBuilder();
        sb.append(params);
        // If params has no '?', the version becomes the first query parameter; otherwise it is
        // appended after '&'. For "/a" the result is
        // "/a?av=<version>&bundleid=<package>&c=<channel>", and "/a?x=1" becomes
        // "/a?x=1&av=<version>&...".
        if (params.contains("?")) {
            sb.append("&");
            sb.append("av=");
            sb.append(AppInfoHelper.getAppInfo().versionName);
        } else {
            sb.append("?");
            sb.append("av=");
            sb.append(AppInfoHelper.getAppInfo().versionName);
        }
        sb.append("&bundleid=");
        sb.append(AppInfoHelper.getAppInfo().packageName);
        sb.append("&c=");
        sb.append(AppInfoHelper.getAppInfo().channel);
        return sb.toString();
    }


    public static String getLastUrl(String params, boolean isStamps) {
        try {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> customerMap = getCustomerMap();
            //data 参数加密
            map.put("data", params);
            //query 用户的设备信息
            map.put("query", JsonUtils.toJson(customerMap));
            // The plain payload and the device map, itself already serialized to a JSON string,
            // form one map. That map is serialized, AES-encrypted with the shared key and encoded,
            // giving {"data":"<encoded>"} as the final body.
            Map<String, Object> data = new HashMap<>();
            data.put("data", AesUtils.encode(AesUtils.encrypt(JsonUtils.toJson(map), AesUtils.getKey())));
            return JsonUtils.toJson(data);
        } catch (Exception e) {
            // On any failure the stack trace is printed and an empty string is returned, so the
            // caller still submits a task, with an empty body.
            e.printStackTrace();
            return "";
        }
    }

    public static Map<String, Object> getCustomerMap() {
        // Built fresh on every call, so the ts timestamp differs between requests. getLastUrl
        // embeds it in every envelope, and requestFileWithToken uses it for its "query" field.
        Map<String, Object> customerMap = new HashMap<>();
        customerMap.put("av", AppInfoHelper.getAppInfo().versionName);//app version
        customerMap.put("ac", AppInfoHelper.getAppInfo().versionCode);//app version code
        customerMap.put("bundleid", AppInfoHelper.getAppInfo().packageName);//bundle id
        customerMap.put("imei", AppInfoHelper.getAppInfo().imei);//imei 手机唯一标识
        customerMap.put("oaid", AppInfoHelper.getAppInfo().oaid);//oaid
        customerMap.put("mac", AppInfoHelper.getAppInfo().macAddress);//mac地址
        customerMap.put("ai", AppInfoHelper.getAppInfo().androidId);//androidId
        customerMap.put("ci", AppInfoHelper.getAppInfo().channelId);//渠道编号ci
        customerMap.put("sv", AppInfoHelper.getAppInfo().sdkVersion);//sdk版本号
        customerMap.put("mt", AppInfoHelper.getAppInfo().model);//手机类型
        customerMap.put("pid", AppInfoHelper.getAppInfo().productId);
        customerMap.put("ns", AppInfoHelper.getAppInfo().networkType);//连接类型
        customerMap.put("c", AppInfoHelper.getAppInfo().channel);//渠道c
        customerMap.put("ts", TimeUtils.getTimestamp());//时间戳
        customerMap.put("n", ResourceUtils.getString(R.string.app_name));//app名称
        customerMap.put("sng", AppInfoHelper.getAppInfo().sngId);//sng
        customerMap.put("ln", LanguageUtils.getSystemLanguage().getLanguage());//语言
        customerMap.put("sign", AppInfoHelper.getSignatureSha1());//签名
        return customerMap;
    }

    /**
     * 返回网络类型：0 无网络或其他类型，1 wifi，2 其他移动网络，3 3G，4 4G
     */
    public static int getAPNType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // No active network gives 0 before the connection type is checked.
        if (activeNetInfo == null) {
            return 0;
        }
        // 2 is the default for mobile connections that no branch below matches.
        int netType = 2;
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // LTE counts as 4 only when not roaming. A roaming LTE connection also fails the 3G
            // test and, not being GPRS, EDGE or CDMA, keeps the default 2.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                // 4G
                netType = 4;
            } else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !telephonyManager.isNetworkRoaming()) {
                // 3G
                netType = 3;
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                // This branch and the CDMA branch assign the value netType already holds.
                netType = 2;
            } else if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !telephonyManager.isNetworkRoaming()) {
                netType = 2;
            }
        } else {
            // Any type other than Wi-Fi or mobile, such as Ethernet, gives 0.
            netType = 0;
        }
        return netType;
    }
}
