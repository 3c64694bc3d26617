// Stand-in for the virtual-app engine's process environment (app.engine.api.base.env.AppManager):
// remembers the base context it is attached to and the context delegate; no apps are hosted here.
package app.engine.api.base.env;

import android.content.Context;

import app.hook.ContextDelegate;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private volatile Context baseContext;
    private volatile ContextDelegate delegate;

    private AppManager() {
    }

    public static AppManager get() {
        return INSTANCE;
    }

    public void attach(Context base) {
        this.baseContext = base;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public void setDelegate(ContextDelegate delegate) {
        this.delegate = delegate;
    }

    public ContextDelegate getDelegate() {
        return delegate;
    }
}
