// Stand-in for the virtual-app engine's service start-up (app.other.lib.base.api.ServiceInitializer):
// the engine's services do not exist here, so init only records that it was called.
package app.other.lib.base.api;

import android.content.Context;

public final class ServiceInitializer {
    private static volatile boolean initialized;

    private ServiceInitializer() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
