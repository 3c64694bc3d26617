/*
 * Keeps the signed-in account's state and several app-wide flags and counters in the "acc"
 * preference file through PrefsStore. Each setter writes one key, and each getter reads it back
 * with a fallback default. logout clears the login fields and the VIP expiry, then asks NetWork to
 * fetch user info again with the caller's callback. VIP status, the short user id and the
 * encryption key are derived from stored values rather than stored themselves. The SMS check
 * combines the stored flag with AppConfig's audit and SMS-login settings.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.mivivel.MainApplication;
import com.mivivel.net.NetWork;

import app.base.ActionCallback;
import app.config.AppConfig;
import app.util.PrefsStore;
import app.util.TimeUtils;

import lib.util.UrlEncoder;

import java.util.Set;

/**
 * 用户管理与用户信息存储
 */
public class AccountHelper {

    /**
     * Filled lazily by getAgreements from the "aua" string set; once it is non-null, that first
     * read is returned on every later call.
     */
    public static Set<String> agreementCache;

    /**
     * 查询会员是否有效
     */
    public static boolean isVipActive() {
        // Compares in milliseconds; after logout the expiry is 0, so this is false.
        return AccountHelper.getVipExpireMillis() > System.currentTimeMillis();
    }

    /**
     * 注销用户信息
     */
    public static void logout(@Nullable ActionCallback callback) {
        // 重置登录数据
        setAccessToken("");
        setUserName("");
        setAccountType("");
        setUserId("");
        // A zero expiry makes isVipActive false at once and makes getVipExpireMillis return 0.
        setVipExpire(0);

        // 触发请求用户信息
        NetWork.requestUserInfo(callback);
    }

    /**
     * 是否第一次安装APP
     */
    public static boolean isFirstInstall() {
        // Reads false until markFirstInstall has run once.
        return PrefsStore.getBoolean2("acc", "fii", false);
    }

    /**
     * 标记app首次安装完成
     */
    public static void markFirstInstall() {
        PrefsStore.putBoolean("acc", "fii", true);
    }

    /**
     * 是否经过本地注册验证
     */
    public static boolean isAccSmsEnabled() {
        return PrefsStore.getBoolean2("acc", "accsms", false);
    }

    /**
     * 非审核模式且需要短信校验时返回校验结果，否则视为已通过
     */
    public static boolean isSmsVerifyPassed() {
        // Audit mode, or no SMS-login requirement, yields true, so the stored flag only matters
        // when verification is both enabled and required.
        if (!AppConfig.getInstance().isAuditMode() && AppConfig.getInstance().isSmsLoginRequired()) {
            return PrefsStore.getBoolean2("acc", "accsms", false);
        }
        return true;
    }

    /**
     * 设置本地注册验证根据
     *
     * @param accSmsEnabled  是否经过验证
     * @param accSmsNumber   号码
     */
    public static void setAccSms(boolean accSmsEnabled, String accSmsNumber) {
        PrefsStore.putBoolean("acc", "accsms", accSmsEnabled);
        // The number goes through UrlEncoder.encode before storage and getAccSmsNumber reverses it
        // with UrlEncoder.decode, so read it only through that getter.
        PrefsStore.putString("acc", "accsmsnum", new String(UrlEncoder.encode(accSmsNumber)));
    }

    /**
     * 获取本地注册验证根据
     */
    public static String getAccSmsNumber() {
        return new String(UrlEncoder.decode(PrefsStore.getString2("acc", "accsmsnum", "")));
    }

    /**
     * 已登录用户的短码
     */
    public static String getShortUserId() {
        // The stored id is empty after logout, which gives "" here.
        if (getUserId() != null && !getUserId().isEmpty()) {
            if (getUserId().length() <= 8) {
                // Ids of up to eight characters are parsed as a long and zero-padded, so they must
                // be numeric or parseLong throws NumberFormatException; for example, "42" becomes
                // "00000042".
                return String.format("%08d", Long.parseLong(getUserId()));
            }
            // Longer ids keep only their first eight characters, so "1234567890" gives "12345678".
            return getUserId().substring(0, 8);
        }
        return "";
    }

    /** Key of the account's own encrypted requests: its short user id. */
    public static String getEncryptKey() {
        // Changes with the signed-in user and is "" when nobody is logged in, because it comes
        // straight from getShortUserId.
        return getShortUserId();
    }

    /**
     * 设置登录用户ID
     */
    public static void setUserId(String userId) {
        PrefsStore.putString("acc", "id", userId);
    }

    public static String getUserId() {
        return PrefsStore.getString2("acc", "id", "");
    }

    /**
     * 设置登录的访问信息accessToken
     */
    public static void setAccessToken(String accessToken) {
        PrefsStore.putString("acc", "at", accessToken);
    }

    public static String getAccessToken() {
        return PrefsStore.getString2("acc", "at", "");
    }

    /**
     * 设置VIP的到期时间戳
     */
    public static void setVipExpire(long vipExpireMillis) {
        // Stored as given; getVipExpireMillis multiplies it by 1000 when reading.
        PrefsStore.putLong("acc", "vip", vipExpireMillis);
    }


    public static long getVipExpireMillis() {
        // The stored value is scaled by 1000, so it is read as seconds: a stored 1700000000 comes
        // back as 1700000000000 ms, and the default 0 stays 0.
        return PrefsStore.getLong2("acc", "vip", 0) * 1000;
    }

    /**
     * 保存账户类型
     */
    public static void setAccountType(String accountType) {
        PrefsStore.putString("acc", "ty", accountType);
    }

    public static String getAccountType() {
        return PrefsStore.getString2("acc", "ty", "");
    }

    /**
     * 读取 aua 字符串集合（带缓存）
     */
    public static Set<String> getAgreements() {
        if (agreementCache == null) {
            SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("acc", Context.MODE_PRIVATE);
            // Returns null when the key is absent; the cache then stays null and later calls read
            // the preferences again.
            agreementCache = sharedPreferences.getStringSet("aua", null);
        }
        return agreementCache;
    }

    /**
     * 记录版本更新标志位状态
     */
    public static void setUpdateStatus(int updateStatus) {
        PrefsStore.putInt("acc", "update_status", updateStatus);
    }

    /**
     * 获取版本更新标志位状态
     */
    public static int getUpdateStatus() {
        return PrefsStore.getInt2("acc", "update_status", 0);
    }

    /**
     * 设置登录的用户名
     */
    public static void setUserName(String userName) {
        PrefsStore.putString("acc", "un", userName);
    }

    public static String getUserName() {
        return PrefsStore.getString2("acc", "un", "");
    }

    /**
     * 获取会员过期时间
     */
    public static String getVipExpireDate() {
        // Formats the derived millisecond value; after logout the input is 0.
        return TimeUtils.format(getVipExpireMillis(), "yyyy-MM-dd HH:mm");
    }

    /**
     * 记录启动时间
     */
    public static void markLaunchTime() {
        PrefsStore.putInt("acc", "launch", TimeUtils.now());
    }

    /**
     * 清除第一次启动的标记
     */
    public static void clearFirstLaunch() {
        PrefsStore.putBoolean("acc", "fl", false);
    }

    /**
     * 检查软件是否第一次启动
     */
    public static boolean isFirstLaunch() {
        // Defaults to true, so this reads true until clearFirstLaunch writes false.
        return PrefsStore.getBoolean2("acc", "fl", true);
    }

    /**
     * This count, the other count and the daily counts below each use their own "acc" key and read
     * 0 until first written.
     */
    public static void setGbceCount(int gbce) {
        PrefsStore.putInt("acc", "gbce", gbce);
    }

    public static int getGbceCount() {
        return PrefsStore.getInt2("acc", "gbce", 0);
    }

    public static void setGtalCount(int gtal) {
        PrefsStore.putInt("acc", "gtal", gtal);
    }

    public static int getGtalCount() {
        return PrefsStore.getInt2("acc", "gtal", 0);
    }

    /**
     * 性别
     */
    public static void setGender(int gender) {
        PrefsStore.putInt("acc", "gender", gender);
    }

    public static int getGender() {
        return PrefsStore.getInt2("acc", "gender", 0);
    }

    public static void setCode(String code) {
        PrefsStore.putString("acc", "code", code);
    }

    public static String getCode() {
        return PrefsStore.getString2("acc", "code", "");
    }

    public static void setConsent(String constent) {
        PrefsStore.putString("acc", "cons", constent);
    }

    public static String getConsent() {
        return PrefsStore.getString2("acc", "cons", "");
    }

    public static void setDailyTalCount(int count) {
        PrefsStore.putInt("acc", "dtal", count);
    }

    public static int getDailyTalCount() {
        return PrefsStore.getInt2("acc", "dtal", 0);
    }

    public static void setDailyBceCount(int count) {
        PrefsStore.putInt("acc", "dbce", count);
    }

    public static int getDailyBceCount() {
        return PrefsStore.getInt2("acc", "dbce", 0);
    }

    public static void setAvatar(String avatar) {
        PrefsStore.putString("acc", "avatar", avatar);
    }

    public static String getAvatar() {
        return PrefsStore.getString2("acc", "avatar", "");
    }

    public static void setBirthday(String birthday) {
        PrefsStore.putString("acc", "bir", birthday);
    }

    public static String getBirthday() {
        return PrefsStore.getString2("acc", "bir", "");
    }

}
