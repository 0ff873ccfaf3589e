package com.selsarix.yunxin.notification;

/**
 * The body of a YunXin custom notification: its type, the sender's account id, register code and
 * open id, and a message whose meaning depends on the type. The JSON keys are those of
 * CustomNotificationContent, which reads the same bodies.
 */
public class NotificationContent {
    private int notificationType;
    private String yxAccountId;
    private String yxRegisterCode;
    private String yxOpenId;
    private String message;

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getYxAccountId() {
        return yxAccountId;
    }

    public void setYxAccountId(String yxAccountId) {
        this.yxAccountId = yxAccountId;
    }

    public String getYxRegisterCode() {
        return yxRegisterCode;
    }

    public void setYxRegisterCode(String yxRegisterCode) {
        this.yxRegisterCode = yxRegisterCode;
    }

    public String getYxOpenId() {
        return yxOpenId;
    }

    public void setYxOpenId(String yxOpenId) {
        this.yxOpenId = yxOpenId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The direction to turn the TV's camera to (type 10).
     */
    public void setCameraDirectionMessage(int direction) {
        message = String.valueOf(direction);
    }

    /**
     * 1 mutes the TV, 0 unmutes it (type 11).
     */
    public void setMuteMessage(int mute) {
        message = String.valueOf(mute);
    }

    @Override
    public String toString() {
        return "NotificationContent{notificationType=" + notificationType + ", yxAccountId=" + yxAccountId
                + ", yxRegisterCode=" + yxRegisterCode + ", yxOpenId=" + yxOpenId + ", message=" + message + "}";
    }
}
