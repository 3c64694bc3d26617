/*
 * Settings that NotificationHelper reads: a notification id (1011 by default) and an optional
 * channel. A null channel makes the helper use its own.
 */
package app.notification;

import android.app.NotificationChannel;

import java.util.ArrayList;
import java.util.List;

public class NotificationConfig {
    public int notificationId = 1011;
    public NotificationChannel channel;
    public boolean enabled = true;
    public List<DownloadListener> downloadListeners = new ArrayList<>();
    public boolean notifyOnProgress = true;
    public boolean notifyOnComplete = true;

    public NotificationChannel getChannel() {
        return channel;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
