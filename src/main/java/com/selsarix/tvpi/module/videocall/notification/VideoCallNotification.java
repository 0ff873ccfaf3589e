/*
 * Shows and cancels five kinds of system notifications for video calls and friend requests, each
 * under its own fixed id. init() must come first: it stores the names shown in the text, gets the
 * NotificationManager and creates the notification channel. Each active* method builds its
 * Notification once, caches it in a field and then posts it or cancels it by id. Tapping a
 * notification opens the matching activity through a PendingIntent whose request code is that same
 * id. makeNotification sets the shared builder options for all five.
 */
package com.selsarix.tvpi.module.videocall.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.selsarix.tvpi.module.videocall.CallComingActivity;
import com.selsarix.tvpi.module.videocall.ContactsListActivity;
import com.selsarix.tvpi.module.videocall.VideoCallActivity;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpilib.R;

public class VideoCallNotification {

    private Context context;
    /**
     * Stays null until init(); every active* method checks it, so calls made before init() do
     * nothing.
     */
    private NotificationManager notificationManager;

    private String account;
    private String displayName; // 界面展示的名字

    private static final int CALLING_NOTIFY_ID = 0x6f;
    private Notification callingNotification;

    private static final int MISS_CALL_NOTIFY_ID = 0x70; // 未接来电
    private static final int CALL_NOTIFY_ID = 0x71; // 通话请求
    private Notification callNotification;

    private static final int ADD_FRIEND_NOTIFY_ID = 0x72; // 添加好友
    private Notification addFriendNotification;

    private static final int REFUSE_FRIEND_NOTIFY_ID = 0x73; // 拒绝添加好友
    private Notification refuseFriendNotification;

    private static final int AGREE_ADD_FRIEND_NOTIFY_ID = 0x74; // 同意添加好友
    private Notification agreeFriendNotification;

    public VideoCallNotification(Context context) {
        this.context = context;
    }

    /**
     * Creates the channel here so that it exists before makeNotification builds anything on its
     * id.
     */
    public void init(String account, String displayName) {
        this.account = account;
        this.displayName = displayName;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        VideoCallNotificationChannelCompat26.createNIMMessageNotificationChannel(context);
    }

    private void buildCallingNotification() {
        // Built once and then reused, so a later init() with another displayName does not change
        // text already cached.
        if (callingNotification == null) {
            Intent intent = new Intent();
            intent.setClass(context, VideoCallActivity.class);
            // The only flag is single-top, so a VideoCallActivity already on top receives the
            // intent instead of a new instance being started.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = context.getString(R.string.yunixn_video_call);
            String content = String.format(context.getString(R.string.yunixn_video_calling_notification), displayName);
            // The last two arguments turn sound and vibration off for the ongoing-call notice;
            // lights stay on from makeNotification.
            callingNotification = makeNotification(PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), title, content, content, R.drawable.logo, false, false);
        }
    }

    private void buildCallNotification() {
        if (callNotification == null) {
            Intent intent = new Intent();
            intent.setClass(context, CallComingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = context.getString(R.string.yunixn_video_call);
            String content = String.format(context.getString(R.string.yunixn_video_call_notification), displayName);
            // The incoming-call notice uses default sound and vibration.
            callNotification = makeNotification(PendingIntent.getActivity(context, CALL_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), title, content, content, R.drawable.logo, true, true);
        }
    }

    private void buildAddFriendNotification() {
        if (addFriendNotification == null) {
            Intent intent = new Intent();
            intent.setClass(context, ContactsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = context.getString(R.string.yunixn_friend_add);
            // The friend notices put account into the text, not displayName.
            String content = String.format(context.getString(R.string.yunixn_add_friend_notification), account);
            // Three notices target ContactsListActivity with equal intents, so their distinct
            // request codes keep the PendingIntents apart; FLAG_UPDATE_CURRENT updates an existing
            // match instead of making a new one.
            addFriendNotification = makeNotification(PendingIntent.getActivity(context, ADD_FRIEND_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), title, content, content, R.drawable.logo, true, true);
        }
    }

    private void buildRefuseFriendNotification() {
        if (refuseFriendNotification == null) {
            Intent intent = new Intent();
            intent.setClass(context, ContactsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = context.getString(R.string.yunixn_friend_add);
            String content = String.format(context.getString(R.string.yunixn_refuse_friend_notification), account);
            refuseFriendNotification = makeNotification(PendingIntent.getActivity(context, REFUSE_FRIEND_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), title, content, content, R.drawable.logo, true, true);
        }
    }

    private void buildAgreeFriendNotification() {
        if (agreeFriendNotification == null) {
            Intent intent = new Intent();
            intent.setClass(context, ContactsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = context.getString(R.string.yunixn_friend_add);
            String content = String.format(context.getString(R.string.yunixn_agree_friend_notification), account);
            agreeFriendNotification = makeNotification(PendingIntent.getActivity(context, AGREE_ADD_FRIEND_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), title, content, content, R.drawable.logo, true, true);
        }
    }

    private Notification makeNotification(PendingIntent contentIntent, String title, String content, String ticker, int icon, boolean defaultSound, boolean defaultVibrate) {
        // The channel id comes from the same helper that init() used to create the channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, VideoCallNotificationChannelCompat26.getNIMChannelId(context));
        // Auto-cancel removes the notice once the user taps it.
        builder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker(ticker)
                .setSmallIcon(icon);
        // Lights are always on and the flags add to them: defaultSound true with defaultVibrate
        // false gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        int defaults = NotificationCompat.DEFAULT_LIGHTS;
        defaults = defaultSound ? defaults | NotificationCompat.DEFAULT_SOUND : defaults;
        defaults = defaultVibrate ? defaults | NotificationCompat.DEFAULT_VIBRATE : defaults;
        builder.setDefaults(defaults);
        return builder.build();
    }

    /**
     * Posting again under the same id replaces the shown notice, and cancel by id is harmless if
     * it was never shown.
     */
    public void activeCallingNotification(boolean active) {
        if (notificationManager != null) {
            if (active) {
                buildCallingNotification();
                notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
            } else {
                notificationManager.cancel(CALLING_NOTIFY_ID);
            }
        }
    }

    public void activeCallNotification(boolean active) {
        if (notificationManager != null) {
            if (active) {
                // The AVChatState flag is set before posting and cleared on cancel, so it follows
                // this notice whenever this method is used.
                AVChatState.getInstance().setCallNotifi(true);
                buildCallNotification();
                notificationManager.notify(CALL_NOTIFY_ID, callNotification);
            } else {
                AVChatState.getInstance().setCallNotifi(false);
                notificationManager.cancel(CALL_NOTIFY_ID);
            }
        }
    }

    public void activeAddFriendNotification(boolean active) {
        if (notificationManager != null) {
            if (active) {
                buildAddFriendNotification();
                notificationManager.notify(ADD_FRIEND_NOTIFY_ID, addFriendNotification);
            } else {
                notificationManager.cancel(ADD_FRIEND_NOTIFY_ID);
            }
        }
    }

    public void activeRefuseFriendNotification(boolean active) {
        if (notificationManager != null) {
            if (active) {
                buildRefuseFriendNotification();
                notificationManager.notify(REFUSE_FRIEND_NOTIFY_ID, refuseFriendNotification);
            } else {
                notificationManager.cancel(REFUSE_FRIEND_NOTIFY_ID);
            }
        }
    }

    public void activeAgreeAddFriendNotification(boolean active) {
        if (notificationManager != null) {
            if (active) {
                buildAgreeFriendNotification();
                notificationManager.notify(AGREE_ADD_FRIEND_NOTIFY_ID, agreeFriendNotification);
            } else {
                notificationManager.cancel(AGREE_ADD_FRIEND_NOTIFY_ID);
            }
        }
    }
}
