/*
 * Keeps a static handle to the application and starts third-party services in two stages.
 * attachBaseContext disables JIT on API 24 and above and attaches the AppManager. onCreate stores
 * the instance and runs AppStartup, then calls initSdks only when PrefsStore reports agreement;
 * initSdks starts the OAID, ad, MMKV, reporting and FFmpeg libraries. Font scale is forced back to
 * default through getResources, and one shared SoundTouch is built lazily.
 */
package com.mivivel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.app.lib.c.usm;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.networkstate.NetStateChangeReceiver;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.mmkv.MMKV;

import app.hook.ContextDelegate;
import app.core.sdk.SdkConfig;
import app.util.DeviceInfo;
import app.util.EventReporter;
import app.util.PrefsStore;
import app.engine.api.base.env.AppManager;
import app.common.base.util.AppStartup;
import app.resource.ResourceUtils;
import app.other.lib.base.api.ServiceInitializer;

import io.github.junyuecao.soundtouch.SoundTouch;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class MainApplication extends BaseApplication {
    public static MainApplication instance;

    /**
     * Returns null until onCreate has run, so code executed during attachBaseContext cannot use
     * it.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    static {
        final String external = Environment.getExternalStorageDirectory() + "/automation/";
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Each step has its own try block, so a failure while disabling JIT still lets
            // AppManager attach; errors are only printed.
            if (Build.VERSION.SDK_INT >= 24) {
                usm.disableJit(Build.VERSION.SDK_INT);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            AppManager.get().attach(base);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppStartup.init and initSdks so that code they run can reach the application
        // through getInstance.
        instance = this;
        AppStartup.init();
        // Without agreement this method skips initSdks, leaving MMKV, the ad SDKs and the network
        // receiver uninitialized.
        if (PrefsStore.isAgreed()) {
            initSdks();
        }

    }

    public SoundTouch soundTouch = null;

    /**
     * Creates the shared instance on first use; later calls return the same object.
     */
    public SoundTouch getSoundTouch() {
        if (soundTouch == null) {
            initSoundTouch();
        }
        return soundTouch;
    }

    /**
     * MMKV.initialize returns the storage root directory, which is printed to stdout.
     */
    public final void initMmkv() {
        String root = MMKV.initialize(this);
        System.out.println("mmkv root: " + root);
    }

    public void initAdPermissions() {
        // 是否允许获取用户的设备信息
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        // 是否允许获取用户的位置信息
        MobadsPermissionSettings.setPermissionLocation(true);
        // 是否允许获取用户外部存储器
        MobadsPermissionSettings.setPermissionStorage(true);
        // 是否允许获取用户的应用列表
        MobadsPermissionSettings.setPermissionAppList(true);
    }


    public final void initThirdParty() {
        // OAID setup failures are caught here so the rest of initSdks still runs.
        try {
            DeviceInfo.initOaidSdk();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public void initSdks() {
        initThirdParty();
        // The SDK config is switched on before its init call.
        SdkConfig.setEnabled(true);
        SdkConfig.init(this);
        // 广点通
        GDTAdSdk.init(getApplicationContext(), ResourceUtils.getString(R.string.gdt_appid));
        // 百度移动联盟
        new AdView(this).setAppSid(ResourceUtils.getString(R.string.bd_appid));
        initAdPermissions();
        // Registered here and unregistered in onTerminate.
        NetStateChangeReceiver.register(this);
        AppManager appManager = AppManager.get();
        // The delegate receives both this application and the AppManager that attachBaseContext
        // already attached to the base context.
        appManager.setDelegate(new ContextDelegate(this, appManager));
        initMmkv();
        EventReporter.initHttpClient();
        ServiceInitializer.init(this);
        RxFFmpegInvoke.getInstance().setDebug(true);
    }

    public final void initSoundTouch() {
        // The null check means the configuration calls below run only once per instance.
        if (soundTouch == null) {
            soundTouch = new SoundTouch();
            soundTouch.a(1);
            soundTouch.c(8000);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1, say 1.3 from system settings, triggers a reset to a default
        // configuration whose fontScale is 1, so app text ignores the system font size.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // The call is kept for its side effect: getResources resets the font scale, as above,
            // before the superclass handles the change.
            Resources resources = getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with the register call in initSdks.
        NetStateChangeReceiver.unregister(this);
    }
}
