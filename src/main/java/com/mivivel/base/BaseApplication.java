package com.mivivel.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Base of the app's Application. The instance is set in attachBaseContext, before any
 * ContentProvider or onCreate runs, because static initialisers (AppConstants) read it early.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication a() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
