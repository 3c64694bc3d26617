// Stand-in for the virtual-app engine's core switch (app.core.sdk.SdkConfig): records whether the
// engine is enabled and the context it was started with; starts nothing.
package app.core.sdk;

import android.content.Context;

public final class SdkConfig {
    private static volatile boolean enabled;
    private static volatile Context context;

    private SdkConfig() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
