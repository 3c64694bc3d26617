/*
 * Holds the app's remote configuration as one shared singleton and turns its raw fields into
 * answers for the UI: payment mode, audit mode, login and VIP flags, contact group numbers and
 * URLs. setConfigItem is the entry point. It stores the item, decrypts its embedded string into
 * appId, apiKey and secretKey, and passes the ad stage to AdFreeManager. Until an item is set,
 * each getter returns a fixed default. The language helpers read the system language through
 * LanguageUtils and remember it in PrefsStore.
 */
package app.config;

import com.mivivel.data.items.ConfigItem;

import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.util.AesUtils;
import app.util.PrefsStore;
import com.blankj.utilcode.util.LanguageUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 配置信息
 */
public class AppConfig {
    /**
     * Only parseBdyy fills the credential fields. They stay null until a decryption succeeds, and
     * they keep their old values when a later one fails.
     */
    public String appId;

    public String apiKey;

    public String secretKey;
    public ConfigItem configItem;
    /**
     * Created lazily by getInstance. Every caller shares the same configItem and credentials.
     */
    public static AppConfig instance;

    /**
     * 根据配置项，可以转换成客户端显示的付款模式
     */
    public enum PaymentMode {
        MODE_FREE,
        MODE_VIP_AND_AD,
        MODE_ONLY_VIP
    }

    /**
     * Compares the system language code with "en", so every English locale counts, with or without
     * a region.
     */
    static public boolean isEnglish() {
        return Locale.ENGLISH.toLanguageTag().equals(LanguageUtils.getSystemLanguage().getLanguage());
    }

    /**
     * Returns true only when a language was stored before and it differs from the current one. The
     * current language is stored on both paths, so the first call after install returns false, and
     * so does a repeat call after a change.
     */
    static public boolean checkLanguageChanged() {
        if (!PrefsStore.getDeviceInfo("lan").equals("") && !PrefsStore.getDeviceInfo("lan").equals(LanguageUtils.getSystemLanguage().getLanguage())) {
            PrefsStore.putDeviceInfo("lan", LanguageUtils.getSystemLanguage().getLanguage());
            return true;
        }
        PrefsStore.putDeviceInfo("lan", LanguageUtils.getSystemLanguage().getLanguage());
        return false;
    }

    /**
     * The lock is taken only while no instance exists yet.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The item must be non-null, because parseBdyy reads it outside its try block. Credentials are
     * decrypted again on each set, so the user id must already be known. An ad config of 0 leaves
     * AdFreeManager's stage unchanged.
     */
    public void setConfigItem(ConfigItem configItem) {
        this.configItem = configItem;
        parseBdyy();
        //更新广告状态
        if (configItem.getAdConfig() != 0)
            AdFreeManager.getInstance().setAdStage(configItem.getAdConfig());
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Maps afterRecharge codes as follows: 1 gives VIP and ad, 2 gives VIP only, and 0, any other
     * value or a missing config gives free.
     */
    public PaymentMode getPaymentMode() {
        if (configItem == null) {
            return PaymentMode.MODE_FREE;
        }
        switch (configItem.getAfterRecharge()) {
            default:
            case 0:
                return PaymentMode.MODE_FREE;

            case 1:
                return PaymentMode.MODE_VIP_AND_AD;

            case 2:
                return PaymentMode.MODE_ONLY_VIP;
        }
    }

    public String getCashOutQq() {
        if (configItem == null) {
            return "";
        }

        return configItem.getCashOutQQ();
    }

    /**
     * 获取 QQ 会员优惠群号
     *
     * @return 群号
     */
    public String getVipDiscountQq() {
        if (configItem == null) {
            return "";
        }

        return configItem.getVipDiscountQQ();
    }

    /**
     * 格式化的用户 id（8 位，不足前面补0，大于 8 位截取前 8 位）
     *
     * @return String
     */
    public String getFormattedUserId() {
        // For example, "1234" becomes "00001234" and "1234567890" becomes "12345678". An id of up
        // to 8 characters goes through Long.parseLong, so a non-numeric one throws
        // NumberFormatException.
        if (AccountHelper.getUserId() == null || AccountHelper.getUserId().isEmpty())
            return "";
        else if (AccountHelper.getUserId().length() <= 8) {
            return String.format("%08d", Long.parseLong(AccountHelper.getUserId()));
        } else {
            return AccountHelper.getUserId().substring(0, 8);
        }
    }


    /** Key of the ad and operation logs: the formatted user id. */
    public String getEncryptKey() {
        return getFormattedUserId();
    }

    public String getPaymentType() {
        if (configItem == null)
            return null;
        return configItem.getPaymentType();
    }


    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 获取教程视频 URL
     *
     * @return URL
     */
    public String getVideoTutorialUrl() {
        if (configItem == null) {
            return "";
        }
        return configItem.getVideoTutorialUrl();
    }

    public boolean isVipDiscountFreeVisible() {
        if (configItem == null) {
            return false;
        }
        return configItem.isVipDisFreeVisible();
    }

    public int getVipDisplayTime() {
        if (configItem == null) {
            return 0;
        }
        return configItem.getVipDisShowTime();
    }

    /**
     * 会员优惠是否显示
     *
     * @return boolean
     */
    public boolean isVipDiscountVisible() {
        if (configItem == null) {
            return false;
        }
        return configItem.isVipDisVisible();
    }

    /**
     * 微信AppId
     *
     * @return String
     */
    public String getWxAppId() {
        if (configItem == null)
            return null;
        return configItem.getWxAppId();
    }

    /**
     * 应用下载地址
     *
     * @return String
     */
    public String getWxDownloadUrl() {
        if (configItem == null)
            return null;
        return configItem.getWxDownloadUrl();
    }

    /**
     * A missing config counts as audit mode. That makes showLotteryDoll, shouldShowSmsLogin and
     * isPaidMode all false until a config arrives.
     */
    public boolean isAuditMode() {
        if (configItem == null)
            return true;
        return configItem.getAuditMode() == 1;
    }

    /**
     * 返回前台广告
     *
     * @return boolean
     */
    public boolean isBackToForegroundAd() {
        if (configItem != null) {
            return configItem.getBackToForeAd() != 0;
        }
        return false;
    }

    /**
     * 首页配音主页隐藏
     *
     * @return Boolean
     */
    public Boolean getHideDub() {
        if (configItem == null) {
            return false;
        }
        return configItem.getHideDub();
    }

    public boolean isLotteryDollEnabled() {
        if (configItem == null) {
            return false;
        }
        return configItem.getLotteryDollState() == 1;
    }

    /** The lottery tab shows as MainActivity shows it: enabled and out of audit mode. */
    public boolean showLotteryDoll() {
        return isLotteryDollEnabled() && !isAuditMode();
    }

    public boolean hideVip() {
        return configItem != null && configItem.isHideVip();
    }

    public boolean showBonus() {
        return configItem != null && configItem.isShowBonus();
    }

    public boolean shouldShowSmsLogin() {
        // True only when all of these hold: a config is loaded with smsLogin 0, the app is outside
        // audit mode, and AccountHelper reports SMS as not enabled.
        return !isAuditMode() && !AccountHelper.isAccSmsEnabled() && (configItem != null && configItem.getSmsLogin() == 0);
    }

    public boolean isSmsLoginRequired() {
        // SMS login counts as required while no config is loaded.
        if (configItem == null)
            return true;
        return configItem.getSmsLogin() == 1;
    }

    /**
     * 显示印花
     *
     * @return 是否
     */
    public boolean isStampsShown() {
        if (configItem == null) {
            return false;
        }
        return configItem.getIsStampsShow() == 1;
    }

    /**
     * has ConfigItem
     *
     * @return boolean
     */
    public boolean hasConfig() {
        return configItem != null;
    }

    /**
     * purchase fail dialog is open
     *
     * @return boolean
     */
    public boolean isPurchaseFailDialogEnabled() {
        if (configItem == null) {
            return false;
        }
        return configItem.getPurchaseFailDialog() == 1;
    }

    /**
     * 解密配置字符串并缓存 AppId、ApiKey、SecretKey
     *
     * @return 未解密的配置字符串
     */
    public String parseBdyy() {
        String text = configItem.getBdyyStr();
        try {
            // The AES key is the formatted user id, so the result depends on which user is signed
            // in when this runs.
            String key = getFormattedUserId();

            String decrypted = AesUtils.decrypt(text, key);
            JSONObject jsonObject = new JSONObject(decrypted);
            // The fields are set one at a time. If "ApiKey" or "SecretKey" is missing, getString
            // throws after the earlier fields have already been updated.
            this.appId = jsonObject.getString("AppId");
            this.apiKey = jsonObject.getString("ApiKey");
            this.secretKey = jsonObject.getString("SecretKey");
        } catch (Exception e) {
            // Any decryption or JSON failure is only printed, and the credentials keep their
            // previous values.
            e.printStackTrace();
        }
        return text;
    }

    public boolean isPaidMode() {
        // Needs a non-free payment mode, a user without active VIP, and no audit mode. A missing
        // config fails two of these checks.
        return getPaymentMode() != PaymentMode.MODE_FREE &&
                !AccountHelper.isVipActive() &&
                !isAuditMode();
    }

    public String getApiKey() {
        return this.apiKey;
    }
}
