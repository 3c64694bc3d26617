/*
 * A plain holder for the backend's configuration fields, with one getter and one setter per field.
 * Neither does any checking or converting: setters store what they are given, and getters return
 * it unchanged. Unset primitive fields read as 0 or false, and unset object fields read as null,
 * so callers must not read a 0 or false as a value the server actually sent.
 */
package com.mivivel.data.items;

/** The app's configuration as the backend's /config/ConfigInfo sends it. */
public class ConfigItem {
    /** Ad network to start with (0 keeps the current one). */
    private int adConfig;
    /** What follows a purchase: 0 free, 1 VIP and ads, 2 VIP only. */
    private int afterRecharge;
    /**
     * This and the other String fields stay null until a setter fills them.
     */
    private String cashOutQQ;
    private String vipDiscountQQ;
    private String paymentType;
    private String videoTutorialUrl;
    /**
     * A primitive, so an unset value reads as false.
     */
    private boolean vipDisFreeVisible;
    private int vipDisShowTime;
    private boolean vipDisVisible;
    private String wxAppId;
    private String wxDownloadUrl;
    /** 1 while the app is in review: no ads and no paywall. */
    private int auditMode;
    private int backToForeAd;
    /**
     * The one boxed flag: null means no value was set, and unboxing it without a check throws.
     */
    private Boolean hideDub;
    private int lotteryDollState;
    /** 1 when an SMS login is required, 0 when it is offered. */
    private int smsLogin;
    /**
     * Held as an int rather than a boolean, so its accessor pair is getIsStampsShow and
     * setIsStampsShow.
     */
    private int isStampsShow;
    private int purchaseFailDialog;
    /** Speech credentials, encrypted with the formatted user id. */
    private String bdyyStr;
    private String adChannel;
    private boolean hideVip;
    private boolean showBonus;

    /**
     * Returns the raw number; picking the ad network from it is left to the caller.
     */
    public int getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(int adConfig) {
        this.adConfig = adConfig;
    }

    public int getAfterRecharge() {
        return afterRecharge;
    }

    public void setAfterRecharge(int afterRecharge) {
        this.afterRecharge = afterRecharge;
    }

    public String getCashOutQQ() {
        return cashOutQQ;
    }

    public void setCashOutQQ(String cashOutQQ) {
        this.cashOutQQ = cashOutQQ;
    }

    public String getVipDiscountQQ() {
        return vipDiscountQQ;
    }

    public void setVipDiscountQQ(String vipDiscountQQ) {
        this.vipDiscountQQ = vipDiscountQQ;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getVideoTutorialUrl() {
        return videoTutorialUrl;
    }

    public void setVideoTutorialUrl(String videoTutorialUrl) {
        this.videoTutorialUrl = videoTutorialUrl;
    }

    public boolean isVipDisFreeVisible() {
        return vipDisFreeVisible;
    }

    public void setVipDisFreeVisible(boolean vipDisFreeVisible) {
        this.vipDisFreeVisible = vipDisFreeVisible;
    }

    public int getVipDisShowTime() {
        return vipDisShowTime;
    }

    public void setVipDisShowTime(int vipDisShowTime) {
        this.vipDisShowTime = vipDisShowTime;
    }

    public boolean isVipDisVisible() {
        return vipDisVisible;
    }

    public void setVipDisVisible(boolean vipDisVisible) {
        this.vipDisVisible = vipDisVisible;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxDownloadUrl() {
        return wxDownloadUrl;
    }

    public void setWxDownloadUrl(String wxDownloadUrl) {
        this.wxDownloadUrl = wxDownloadUrl;
    }

    /**
     * Returns the raw int; callers compare it with 1 themselves.
     */
    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public int getBackToForeAd() {
        return backToForeAd;
    }

    public void setBackToForeAd(int backToForeAd) {
        this.backToForeAd = backToForeAd;
    }

    /**
     * May return null, unlike the primitive getters; test before using it as a boolean.
     */
    public Boolean getHideDub() {
        return hideDub;
    }

    public void setHideDub(Boolean hideDub) {
        this.hideDub = hideDub;
    }

    public int getLotteryDollState() {
        return lotteryDollState;
    }

    public void setLotteryDollState(int lotteryDollState) {
        this.lotteryDollState = lotteryDollState;
    }

    /**
     * Any value other than the two documented ones is passed through unchanged.
     */
    public int getSmsLogin() {
        return smsLogin;
    }

    public void setSmsLogin(int smsLogin) {
        this.smsLogin = smsLogin;
    }

    public int getIsStampsShow() {
        return isStampsShow;
    }

    public void setIsStampsShow(int isStampsShow) {
        this.isStampsShow = isStampsShow;
    }

    public int getPurchaseFailDialog() {
        return purchaseFailDialog;
    }

    public void setPurchaseFailDialog(int purchaseFailDialog) {
        this.purchaseFailDialog = purchaseFailDialog;
    }

    /**
     * Returns the text exactly as stored; decrypting it is up to the reader.
     */
    public String getBdyyStr() {
        return bdyyStr;
    }

    public void setBdyyStr(String bdyyStr) {
        this.bdyyStr = bdyyStr;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public boolean isHideVip() {
        return hideVip;
    }

    public void setHideVip(boolean hideVip) {
        this.hideVip = hideVip;
    }

    public boolean isShowBonus() {
        return showBonus;
    }

    public void setShowBonus(boolean showBonus) {
        this.showBonus = showBonus;
    }
}
