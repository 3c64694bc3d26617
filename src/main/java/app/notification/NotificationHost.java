/*
 * Holds a static instance that NotificationHelper.getConfig reads. While it is null, the helper
 * uses a default NotificationConfig.
 */
package app.notification;

public class NotificationHost {
    public static NotificationHost instance;
    public static NotificationHost getInstance() {
        return instance;
    }
    public String getChannelId() {
        throw null;
    }
    public NotificationConfig getConfig() {
        throw null;
    }
    public void setEnabled(boolean enabled) {
        throw null;
    }
    public void release() {
        throw null;
    }
}
