/*
 * Handles the reply to the splash screen's config request. A parsed config is stored in
 * ConfigStorage and AppConfig, and its ad channel is saved as a number. The splash activity is
 * sent on to the ad screen on every path, whether the request succeeds or fails.
 */
package app.splash.net;

import com.mivivel.base.BaseItem;
import com.mivivel.business.splash.SplashActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;

import app.account.AccountHelper;
import app.base.ActionCallback;
import app.config.AppConfig;
import app.config.storage.ConfigStorage;
import app.util.PrefsStore;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

public class SplashConfigCallback implements TaskCallback<BaseItem> {

    public final SplashActivity activity;

    public SplashConfigCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseItem baseItem) {
        ConfigItem configItem = JSON.parseObject(baseItem.getData(), ConfigItem.class);
        ConfigStorage.saveConfig(configItem);
        // A reply without config data (an error reply or a failed transport) moves on without one.
        if (configItem == null) {
            activity.startAdActivity();
            return;
        }
        AppConfig.getInstance().setConfigItem(configItem);
        String adChannel = configItem.getAdChannel();
        try {
            // A channel that is null or not a number throws NumberFormatException, which is only
            // logged, so no value is stored.
            PrefsStore.putInt("ad", "at", Integer.parseInt(adChannel));
        } catch (NumberFormatException ex) {
            LogUtils.d(ex.getMessage());
        }

        LogUtils.d(configItem.getAfterRecharge());
        activity.startAdActivity();
    }

    @Override
    public void onFailed(Exception e) {
        // A failure whose message is "401" logs the user out before moving on.
        if (e.getMessage().equals(String.valueOf(401))) {
            AccountHelper.logout((ActionCallback) null);
        }
        activity.startAdActivity();
    }
}
