/*
 * Creates the high-importance video-call channel on Android 8 (API 26) and later, and hands out
 * its fixed id for building notifications. On older versions no channel is created, but the id is
 * still returned.
 */
package com.selsarix.tvpi.module.videocall.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.selsarix.tvpilib.R;

/**
 * The notification channel of the video-call notifications (Android 8 and later).
 */
public class VideoCallNotificationChannelCompat26 {
    private static final String CHANNEL_ID = "videocall_message";

    public static void createNIMMessageNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26 onward. Creating a channel with an id that
        // already exists updates its name, so calling this more than once is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.yunixn_video_call), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * The context is not used. Every call, on every Android version, returns the same constant.
     */
    public static String getNIMChannelId(Context context) {
        return CHANNEL_ID;
    }
}
