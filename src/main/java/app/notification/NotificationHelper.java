/*
 * Posts download-style notifications. buildNotification makes an ongoing builder that doesn't
 * auto-cancel, on the configured channel. showNotification and showProgressNotification post it
 * under the config's id, so each post replaces the one before. Settings come from getConfig, which
 * uses NotificationHost's instance when it exists and a fresh default NotificationConfig
 * otherwise. On Android O and later only showNotification creates the channel, so it or
 * createChannel must run before showProgressNotification posts.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public final class NotificationHelper {

    public static NotificationCompat.Builder buildNotification(Context context, int smallIcon, String title, String text) {
        // Below Android O there are no channels, so an empty id is passed and ignored.
        String notificationChannelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getChannelId() : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(text)
                .setAutoCancel(false)
                .setOngoing(true);
        return builder;
    }

    public static void showNotification(Context context, int smallIcon, String title, String text) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager);
        }

        NotificationCompat.Builder builder = buildNotification(context, smallIcon, title, text)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);

        notificationManager.notify(getConfig().getNotificationId(), builder.build());
    }



    @NonNull
    public static NotificationConfig getConfig() {
        if(NotificationHost.getInstance() != null) {
            return NotificationHost.getInstance().getConfig();
        }
        return new NotificationConfig();
    }
    public static void showProgressNotification(Context context, int smallIcon, String title, String text, int maxProgress,
                                        int currentProgress) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = buildNotification(context, smallIcon, title, text);
        // A max of -1 makes the bar indeterminate. Any other max draws current out of max, for
        // example 40 of 100.
        boolean indeterminate = maxProgress == -1;
        builder.setProgress(maxProgress, currentProgress, indeterminate);

        notificationManager.notify(getConfig().getNotificationId(), builder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager notificationManager) {
        NotificationChannel notificationChannel = getConfig().getChannel();
        // Without a configured channel, a low-importance "appDownload" channel is built. Creating
        // a channel whose id already exists doesn't add a second one.
        if(notificationChannel == null) {
            notificationChannel = new NotificationChannel("appDownload", "AppUpdate",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
        }

        notificationManager.createNotificationChannel(notificationChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String getChannelId() {
        NotificationChannel channel = getConfig().getChannel();
        if(channel == null) {
            return "appDownload";
        } else {
            String channelId = channel.getId();
            // A missing channel and an empty id both fall back to "appDownload", the id
            // createChannel gives its default channel.
            if(TextUtils.isEmpty(channelId)) {
                channelId = "appDownload";
            }

            return channelId;
        }
    }
}
