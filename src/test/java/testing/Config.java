/*
 * Fetches the config from the backend, blocks until it arrives, and stores it in AppConfig.
 * SocialTestBase.openFeed calls it before building the main screen.
 */
package testing;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.net.NetWork;

import java.util.concurrent.atomic.AtomicReference;

import app.config.AppConfig;

/** Loads the backend stand-in's config into AppConfig, as the splash does (a signed-in user asks). */
public final class Config {
    /**
     * Only static use: the constructor is private.
     */
    private Config() {
    }

    public static void load() {
        AtomicReference<BaseItem> config = new AtomicReference<>();
        NetWork.getConfig(new TaskCallback<BaseItem>() {
            public void onSuccess(BaseItem item) {
                config.set(item);
            }

            public void onFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        // Blocks the test thread until onSuccess has set the item. onFailed throws AssertionError
        // instead of setting it.
        Wait.until("config", () -> config.get() != null);
        AppConfig.getInstance().setConfigItem(JSON.parseObject(config.get().getData(), ConfigItem.class));
    }
}
