// Stand-in for the virtual-app engine's context hook (app.hook.ContextDelegate): in the engine it
// redirects the host app's context calls for hosted apps; here it only holds the two objects.
package app.hook;

import android.content.Context;

import app.engine.api.base.env.AppManager;

public class ContextDelegate {
    private final Context context;
    private final AppManager appManager;

    public ContextDelegate(Context context, AppManager appManager) {
        this.context = context;
        this.appManager = appManager;
    }

    public Context getContext() {
        return context;
    }

    public AppManager getAppManager() {
        return appManager;
    }
}
