package com.selsarix.smartscreen.data.videocall;

/**
 * The body of a video-call custom notification: its type, the sender's account id, register code
 * and open id, and the message (for meetings, the meeting as JSON).
 */
public class CustomNotificationContent {
    public int notificationType;
    public String yxAccountId;
    public String yxRegisterCode;
    public String yxOpenId;
    public String message;

    public CustomNotificationContent(int notificationType, String yxAccountId, String yxRegisterCode, String yxOpenId, String message) {
        this.notificationType = notificationType;
        this.yxAccountId = yxAccountId;
        this.yxRegisterCode = yxRegisterCode;
        this.yxOpenId = yxOpenId;
        this.message = message;
    }
}
