// Stand-in for Tencent's MMKV key-value store (native in the real library): each store is kept in
// the SharedPreferences of the context given to initialize(), under the name "mmkv_<id>".
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final String id;
    private final SharedPreferences prefs;

    private MMKV(String id, SharedPreferences prefs) {
        this.id = id;
        this.prefs = prefs;
    }

    /** Returns the folder the stores live in (the app's shared_prefs folder here). */
    public static synchronized String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return appContext.getApplicationInfo().dataDir + "/shared_prefs";
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should call MMKV.initialize() first.");
        }
        return new MMKV(id, appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public String mmapID() {
        return id;
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }
}
