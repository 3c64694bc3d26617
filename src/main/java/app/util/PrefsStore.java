/*
 * Keeps small app settings in SharedPreferences, mostly through the generic put and get helpers,
 * which open a private preferences file by name on MainApplication on each call. Yes/no settings
 * are saved as the int 1 or 0 and read as equal to 1, so a missing entry counts as false. The
 * purchase and payment lists are stored as JSON text inside synchronized methods, written with a
 * clear-then-commit sequence and parsed with fastjson. isChannelChanged and isFreeAheadChanged
 * compare a stored value with the current one, and saveChannel and saveFreeAheadFlag record it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.mivivel.MainApplication;
import com.mivivel.business.mine.purchasevip.PurchaseVipItem;

import app.account.AppInfoHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import app.base.json.JsonUtils;

public class PrefsStore {
    public static boolean isTutorialShown() {
        // Stored as 1 or 0. An absent entry reads 0, so the tutorial counts as not shown until it
        // is set.
        return getInt2("getTutorial", "gtds", 0) == 1;
    }

    public static void setTutorialShown(boolean isTutorialShown) {
        putInt("getTutorial", "gtds", isTutorialShown ? 1 : 0);
    }


    public static void setFlowTrackCode(String flowTrackCode) {
        putString("flowTrackCode", "ftc", flowTrackCode);
    }

    public static String getFlowTrackCode() {
        // Returns null when no code has been saved.
        return getString2("flowTrackCode", "ftc", null);
    }

    public static boolean isAuthorizationApplied() {
        return getInt2("applyAuthorization", "afwa", 0) == 1;
    }


    /**
     * The first parameter names the preferences file and the second names the entry inside it;
     * every accessor below follows that order.
     */
    public static void putString(String key, String filename, String value) {
        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefrerences.edit();
        editor.putString(filename, value);
        // apply updates memory at once and writes to disk in the background, so a crash right
        // after may lose the value.
        editor.apply();
    }

    public static String getString2(String key, String filename, String defaultValue) {
        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        String readvalue = prefrerences.getString(filename, defaultValue);
        return readvalue;
    }


    public static void putInt(String key, String filename, int value) {
        SharedPreferences.Editor editor = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putInt(filename, value);
        editor.apply();
    }


    public static int getInt2(String key, String filename, int defaultValue) {
        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        int readvalue = prefrerences.getInt(filename, defaultValue);
        return readvalue;
    }

    public static void putLong(String key, String filename, long value) {
        SharedPreferences.Editor editor = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putLong(filename, value);
        editor.apply();
    }


    public static long getLong2(String key, String filename, long defaultValue) {
        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        long readvalue = prefrerences.getLong(filename, defaultValue);
        return readvalue;
    }

    public static boolean getBoolean2(String key, String filename, boolean defaultValue) {

        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        boolean readvalue = prefrerences.getBoolean(filename, defaultValue);
        return readvalue;
    }

    public static void putBoolean(String key, String filename, boolean value) {

        SharedPreferences.Editor editor = MainApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putBoolean(filename, value);
        editor.apply();
    }

    /**
     * All device-info entries share one file, and a missing entry reads as an empty string rather
     * than null.
     */
    public static String getDeviceInfo(String filename) {

        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        String result = prefrerences.getString(filename, "");
        return result;
    }

    public static void putDeviceInfo(String filename, String value) {
        SharedPreferences prefrerences = MainApplication.getInstance().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefrerences.edit();
        editor.putString(filename, value);
        editor.apply();
    }

    public static boolean isRedPointShown() {
        return getInt2("redPoint", "drpf", 0) == 1;
    }

    public static void setRedPointShown(boolean isShown) {
        putInt("redPoint", "drpf", isShown ? 1 : 0);
    }

    public static boolean isMFRedPointShown() {
        return getInt2("MFRedPoint", "mfrpf", 0) == 1;
    }


    /**
     * Stores the value as given; getMFSettingFilters returns 0 when none was saved.
     */
    public static void setMFSettingFilters(int filters) {
        putInt("MFSettingFilters", "mfsf", filters);
    }

    public static int getMFSettingFilters() {
        return getInt2("MFSettingFilters", "mfsf", 0);
    }




    private static final String SAVE_PURCHASE_ITEMS = "spiss";

    /**
     * Synchronized with the other list methods, so a read through them cannot interleave with this
     * two-step write. A null argument leaves the stored list untouched.
     */
    public static synchronized void savePurchaseItems(String items) {

        if (items == null) {
            return;
        }
        SharedPreferences.Editor editor = MainApplication.getInstance().getSharedPreferences("savePurchaseItem", Context.MODE_PRIVATE).edit();
        editor.putString(SAVE_PURCHASE_ITEMS, null); // 清空数据
        editor.apply();
        // The null value removes the entry. The new text is then written with commit, which
        // returns only after the disk write; its success result is not used.
        editor.putString(SAVE_PURCHASE_ITEMS, items);
        editor.commit();
    }

    @Nullable
    public static synchronized List<PurchaseVipItem> getSavedPurchaseItems() {
        List<PurchaseVipItem> list = new ArrayList<>();
        String strJson = MainApplication.getInstance().getSharedPreferences("savePurchaseItem", Context.MODE_PRIVATE).getString(SAVE_PURCHASE_ITEMS, null);
        if (strJson == null) {
            return null;
        }

        list = JSON.parseArray(strJson, PurchaseVipItem.class);
        return list;
    }


    public static boolean isNoLongerNotice() {
        return getInt2("noLongerNotice", "udnln", 0) == 1;
    }

    public static void setNoLongerNotice(boolean isUpdate) {
        putInt("noLongerNotice", "udnln", isUpdate ? 1 : 0);
    }


    public static boolean isAgreed() {
        return getInt2("Agreement", "as", 0) == 1;
    }

    public static void setAgreed(boolean agree) {
        putInt("Agreement", "as", agree ? 1 : 0);
    }



    public static boolean isChannelChanged() {
        // The default "0" means that, before saveChannel first runs, any channel other than "0"
        // counts as changed. For example, nothing stored and channel "abc" gives true; after
        // saveChannel it gives false.
        String local = getString2("saveChannel","savechannel","0");
        return !local.equals(AppInfoHelper.getAppInfo().channel);
    }

    public static boolean isFreeAheadChanged() {
        // A missing entry reads 0, so this is true until saveFreeAheadFlag runs whenever
        // currentMark is not 0.
        int local = getInt2("freeAheadShow","dfas",0);
        return local != ShowMarkHelper.currentMark();
    }

    public static void saveFreeAheadFlag() {
        putInt("freeAheadShow","dfas",ShowMarkHelper.currentMark());
    }

    public static void saveChannel() {
        putString("saveChannel","savechannel",AppInfoHelper.getAppInfo().channel);
    }

    public static boolean isStampsRewardOn() {
        return getInt2("stampsReward", "srt", 0) == 1;
    }


    public static void setStampsReward(boolean isOn) {
        putInt("stampsReward", "srt", isOn ? 1 : 0);
    }

    private static final String PAYMENT_LIST = "splss";

    @Nullable
    public static synchronized List<String> getSavedPayments() {
        // Follows the same pattern as the purchase list: null when nothing is saved, otherwise a
        // fastjson parse of a string array.
        List<String> list = new ArrayList<>();
        String strJson = MainApplication.getInstance().getSharedPreferences("savePaymentList", Context.MODE_PRIVATE).getString(PAYMENT_LIST, null);
        if (strJson == null) {
            return null;
        }

        list = JSON.parseArray(strJson, String.class);
        return list;
    }

    public static synchronized void savePayments(ArrayList<String> paymentItems) {
        // The list is serialized with JsonUtils but read back with fastjson, so the stored text
        // must be a plain JSON array of strings.
        String jsonString = JsonUtils.toJson(paymentItems);
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("savePaymentList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PAYMENT_LIST, null); // 清空数据
        editor.apply();
        editor.putString(PAYMENT_LIST, jsonString);
        editor.commit();
    }

    public static void setPlayDelayDuration(int duration) {
        putInt("PlayDelayDuration", "pdd", duration);
    }

    public static int getPlayDelayDuration() {
        // Defaults to 2 when no duration has been stored.
        return getInt2("PlayDelayDuration", "pdd", 2);
    }



    public static boolean isFloatWindowEnabled() {
        return getInt2("FloatWindowStatus", "fws", 0) == 1;
    }

    public static void setFloatWindowEnabled(boolean isOn) {
        putInt("FloatWindowStatus", "fws", isOn ? 1 : 0);
    }





    public static boolean isFloatSettingFirst() {
        return getInt2("floatSettingFirst", "fsf", 0) == 1;
    }

    public static void setFloatSettingFirst(boolean isFirst) {
        putInt("floatSettingFirst", "fsf", isFirst ? 1 : 0);
    }

}
