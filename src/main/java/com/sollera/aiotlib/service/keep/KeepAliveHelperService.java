/*
 * Keeps a service in the foreground by starting it with a sync-icon notification and removes that
 * notification again on request. getNotification creates a notification channel on Android O and
 * later, because a builder tied to a channel id needs that channel to exist.
 */
package com.sollera.aiotlib.service.keep;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class KeepAliveHelperService {

    /**
     * 保活
     */
    public static void keep(Service keepLiveService ,int notificationId) {
        try {
            // Only Android O and later use the caller's notificationId; older versions always post
            // under id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keepLiveService.startForeground(notificationId, getNotification(keepLiveService));
            } else {
                keepLiveService.startForeground(1, getNotification(keepLiveService));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static Notification getNotification(Service keepLiveService) {
        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager) keepLiveService.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel id "10" must match the id handed to the builder below; IMPORTANCE_NONE keeps
            // the channel from alerting the user.
            NotificationChannel channel = new NotificationChannel("10","App Service",NotificationManager.IMPORTANCE_NONE);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(keepLiveService, "10");
        }else {
            builder = new Notification.Builder(keepLiveService);
        }

        builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();
        // Assigning the field replaces every flag the builder set, leaving FLAG_AUTO_CANCEL as the
        // only flag.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 移除
     */
    public static void stopForeground(Service keepLiveService) {
        // Passing true also removes the notification posted by keep.
        keepLiveService.stopForeground(true);
    }
}
