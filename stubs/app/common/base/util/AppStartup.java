// Stand-in for the virtual-app engine's start-up hook (app.common.base.util.AppStartup), called
// first in Application.onCreate: nothing to prepare here, so init only records that it was called.
package app.common.base.util;

public final class AppStartup {
    private static volatile boolean started;

    private AppStartup() {
    }

    public static void init() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
