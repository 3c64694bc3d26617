/*
 * Tracks ad state in the "ad" and "adf" preference files and requests ad-free VIP time from the
 * server. Ads show only outside audit mode while the account has no active VIP, and that check
 * gates the stored ad stage, which cycles between 2 and 3. requestFreeVip sends an AES-encrypted
 * time code. On success it refreshes user info, runs the callback and broadcasts the VIP success
 * action. A daily marker pair decides whether daily work is still due.
 */
package app.ad;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.MainApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.payment.PaymentActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.base.ActionCallback;
import app.config.AppConfig;
import app.dialog.NeedVipDialog;
import app.util.AesUtils;
import app.util.EventReporter;
import app.util.PrefsStore;
import app.util.TimeUtils;
import app.util.ToastHelper;

import app.base.json.JsonUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 广告 {免打扰} 状态管理
 */
public class AdFreeManager {

    static {
        String[] voiceNames = {"普通女声", "文艺男", "阳光男声", "情感男声", "娃娃音", "大叔", "大妈"};
    }

    public static AdFreeManager instance;

    /**
     * Creates the single instance on first call, rechecking under the class lock so that
     * concurrent first calls share one object.
     */
    public static AdFreeManager getInstance() {
        if (instance == null) {
            synchronized (AdFreeManager.class) {
                if (instance == null) {
                    instance = new AdFreeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 广告标志位
     */
    public void setAdFlag(String key, boolean value) {
        // Flags are stored as the ints 1 and 0, and isAdFlagSet treats only 1 as set, so an absent
        // key reads false.
        PrefsStore.putInt("ad", key, value ? 1 : 0);
    }

    public boolean isAdFlagSet(String adFlag) {
        return PrefsStore.getInt2("ad", adFlag, 0) == 1;
    }

    /**
     * 提前广告状态机到下一个阶段
     */
    public void advanceAdStage(boolean isGtrap) {
        int adStage = getAdStage(isGtrap);
        // Wraps stage 3 back to 2: 2 advances to 3, and 3 advances to 4, which is stored as 2. If
        // getAdStage returned -1, the resulting 0 is stored as 1, which reads back as 2.
        setAdStage(++adStage > 3 ? 2 : adStage);
    }

    /**
     * 设置广告状态
     */
    public void setAdStage(int adState) {
        // Zero is never stored; it is written as 1.
        PrefsStore.putInt("ad", "at", adState == 0 ? 1 : adState);
    }

    /**
     * 获取当前广告状态
     */
    public int getAdStage(boolean isGtrap) {
        if (!canShowAd() && !isGtrap) {
            return -1;
        } else {
            int adStage = PrefsStore.getInt2("ad", "at", 1);
            Log.e("RR", "=" + adStage);
            if (adStage == 1) {
                // A stored 1 or a missing key reads as 2.
                return 2;
            } else {
                return adStage;
            }
        }
    }

    public void markAdStart() {
        PrefsStore.putInt("ad", "ast", TimeUtils.now());
    }

    public long lastRequestTime;

    public long currentTime;

    /**
     * 请求领取免广告时长
     */
    public void requestFreeVip(ActionCallback callback) {
        String adid = UUID.randomUUID().toString();
        currentTime = System.currentTimeMillis();
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put("adid", adid);
        try {
            if (lastRequestTime == 0) {
                // Set only while zero: the first call places it one minute before now, so the
                // elapsed part of the code is 60000 ms, and later calls keep that first value.
                lastRequestTime = currentTime - 1 * 60 * 1000;
            }
            String secretKey = AppConfig.getInstance().getSecretKey();
            // The plaintext is "start,elapsed,adid"; if encryption or encoding throws, the request
            // is still sent without a "code" field.
            String encryptBytes = AesUtils.encrypt(lastRequestTime + "," + (currentTime - lastRequestTime) + "," + adid, secretKey);
            String aesCode = AesUtils.encode(encryptBytes);
            fieldsMap.put("code", aesCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWork.requestWithToken("https://api.service.example/user/AdFreeTime",
                JsonUtils.toJson(fieldsMap), new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        String event = "1001003";
                        EventReporter.reportEvent(event, "用户注册(领取免费会员)");
                        EventReporter.reportAdEvent(event, "用户注册(领取免费会员)", null);
                        ToastHelper.showToastMessage(item.getMessage());
                        NetWork.requestUserInfo(null);
                        callback.execute();
                        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(PaymentActivity.VIP_SUCCESS_ACTION)); // 刷新界面
                        NeedVipDialog.dialogState = 1;
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // An error message equal to "401" logs the user out; the callback runs on
                        // both paths, so it must not be null.
                        if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                            AccountHelper.logout(null);
                        }
                        callback.execute();
                    }
                });
    }

    /**
     * 是否需要展示广告
     */
    public boolean canShowAd() {
        if (AppConfig.getInstance().isAuditMode()) {
            return false;
        }
        return !AccountHelper.isVipActive();
    }

    /**
     * 每日执行一次
     */
    public boolean needsDailyReset() {
        // True whenever the stored marker differs from TimeUtils.now(), including on the first run
        // when the default 0 is read; markDailyReset stores the current value to clear it.
        return PrefsStore.getInt2("adf", "daily", 0) != TimeUtils.now();
    }

    /**
     * 每日执行一次
     */
    public void markDailyReset() {
        PrefsStore.putInt("adf", "daily", TimeUtils.now());
    }


}
