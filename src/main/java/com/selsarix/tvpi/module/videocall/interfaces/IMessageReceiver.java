/*
 * Handles friend request and friend list notifications, and multi-call events carrying a meeting
 * id and an int type. IGlobalSetting exposes an instance through getMessageReceiver.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;

public interface IMessageReceiver {
    void onRequestFriend(CustomNotificationContent contact);

    void onAgreeAddFriend(CustomNotificationContent content);

    void onRejectAddFriend(CustomNotificationContent content);

    void onDeleteFriend();

    void onAddFriend();

    void onMultiCall(String meetingId, int type);
}
