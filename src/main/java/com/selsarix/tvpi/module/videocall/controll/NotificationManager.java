/*
 * Sends typed notifications to another account through one INotification instance, which the
 * constructor of the lazily built singleton creates. Each method fills a fresh NotificationContent
 * with a type code and, for some types, a camera direction, a mute value or the sender's YunXin
 * ids. It then calls sendNotification with a wrapping callback. The home-monitor and mute methods
 * forward success or failure to the caller's optional callback. All other methods only log the
 * outcome, so their callers cannot learn whether the send worked.
 */
package com.selsarix.tvpi.module.videocall.controll;

import android.util.Log;

import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.yunxin.INotification;
import com.selsarix.yunxin.impl.NotificationImpl;
import com.selsarix.yunxin.notification.NotificationContent;

public class NotificationManager {
    private static final String TAG = NotificationManager.class.getSimpleName();
    private static NotificationManager sInstance;
    /**
     * Created once in the constructor and shared by every send method.
     */
    private INotification notification;

    private NotificationManager() {
        notification = new NotificationImpl();
    }

    /**
     * Builds the instance on the first call, checking for null again inside the class lock before
     * constructing it.
     */
    public static NotificationManager getInstance() {

        if (sInstance == null) {
            synchronized (NotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new NotificationManager();
                }
            }
        }
        return sInstance;
    }

    // 发送家庭监控权限通知

    public void sendHomeMonitorAuthority(String account, INotification.Callback callback) {
        // callback may be null; the wrapper below always logs and forwards only when a callback
        // was given.
        NotificationContent content = new NotificationContent();
        content.setNotificationType(12);
        // The anonymous wrapper captures the caller's callback, so that object is used whenever
        // the send completes.
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendHomeMonitorAuthority onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // The logged text comes from e.toString(), so it includes the throwable's class
                // name as well as its message.
                Log.d(TAG, "sendHomeMonitorAuthority onFailed" + e.toString());
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }

    /**
     * 发送透传，当前设备是否能进行摄像头方向控制
     */
    public void sendIsCameraRotatable(String account) {
        // Fire-and-forget: there is no callback parameter, so the result is visible only in the
        // log.
        NotificationContent content = new NotificationContent();
        content.setNotificationType(8);
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendTVCameraRotatable onSuccess");
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendTVCameraRotatable onFailed" + e.toString());
            }
        });
    }

    /**
     * 远程控制电视端摄像头转动方向
     *
     * @param direction 摄像头方向
     */
    public void sendControlCameraDirection(String account, int direction) {
        NotificationContent content = new NotificationContent();
        content.setNotificationType(10);
        // direction is passed through unchecked, and any int value is sent as given.
        content.setCameraDirectionMessage(direction);
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendControlTVCamera onSuccess");
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendControlTVCamera onFailed" + e.toString());
            }
        });
    }

    /**
     * 远程控制开关静音
     *
     * @param mute 静音状态
     */
    public void sendControlMute(String account, int mute, INotification.Callback callback) {
        NotificationContent content = new NotificationContent();
        content.setNotificationType(11);
        // mute is an int rather than a boolean and is sent unchanged with this type.
        content.setMuteMessage(mute);
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendControlTVCamera onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendControlTVCamera onFailed" + e.toString());
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }


    /**
     * 视频通话请求
     */
    public void sendVideoCall(String account, YunXinUserInfo yunXinUserInfo) {
        // yunXinUserInfo must not be null; its fields are read directly, so a null argument throws
        // NullPointerException before anything is sent.
        NotificationContent content = new NotificationContent();
        content.setNotificationType(6);
        // The account id is turned into text with String.valueOf, while the register code and open
        // id are passed as they are.
        content.setYxAccountId(String.valueOf(yunXinUserInfo.yxAccountId));
        content.setYxRegisterCode(yunXinUserInfo.yxRegisterCode);
        content.setYxOpenId(yunXinUserInfo.yxOpenId);
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendVideoCall onSuccess");
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendVideoCall onFailed" + e.toString());
            }
        });
    }


    /**
     * 添加好友请求
     *
     * @param isAdd true/false = 添加KEY_CONTACT_ADD = 1; 拒绝添加 KEY_CONTACT_ADD_REJECT = 2;
     */
    public void sendAddFriend(String account, boolean isAdd, YunXinUserInfo yunXinUserInfo) {
        NotificationContent content = new NotificationContent();
        content.setNotificationType(isAdd ? 1 : 2);
        // The same three sender fields are copied in sendVideoCall, sendDeleteFriend and
        // sendAgreeOrRefuseAddFriend, so each of these notifications carries the sender's
        // identity.
        content.setYxAccountId(String.valueOf(yunXinUserInfo.yxAccountId));
        content.setYxRegisterCode(yunXinUserInfo.yxRegisterCode);
        content.setYxOpenId(yunXinUserInfo.yxOpenId);
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendAddFriend onSuccess");
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendAddFriend onFailed" + e.toString());
            }
        });
    }

    /**
     * 发送删除联系人
     */
    public void sendDeleteFriend(String account, YunXinUserInfo yunXinUserInfo) {
        NotificationContent content = new NotificationContent();
        // Delete uses one fixed type with no flag, unlike the add and agree methods, which choose
        // between two codes.
        content.setNotificationType(5);
        content.setYxAccountId(String.valueOf(yunXinUserInfo.yxAccountId));
        content.setYxRegisterCode(yunXinUserInfo.yxRegisterCode);
        content.setYxOpenId(yunXinUserInfo.yxOpenId);
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendDeleteFriend onSuccess");
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendDeleteFriend onFailed" + e.toString());
            }
        });
    }


    /**
     * 处理添加好友的消息
     *
     * @param isAgree true/false = 同意KEY_CONTACT_ADD_AGREE = 3; 拒绝 KEY_CONTACT_ADD_REJECT_AGREE = 4;
     */
    public void sendAgreeOrRefuseAddFriend(String account, boolean isAgree, YunXinUserInfo yunXinUserInfo) {
        NotificationContent content = new NotificationContent();
        content.setNotificationType(isAgree ? 3 : 4);
        content.setYxAccountId(String.valueOf(yunXinUserInfo.yxAccountId));
        content.setYxRegisterCode(yunXinUserInfo.yxRegisterCode);
        content.setYxOpenId(yunXinUserInfo.yxOpenId);
        // As with the other contact methods, the outcome is only logged, and the caller gets no
        // success or failure signal.
        notification.sendNotification(account, content, new INotification.Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendAgreeOrRefuseAddFriend onSuccess");
            }

            @Override
            public void onFailed(Throwable e) {
                Log.d(TAG, "sendAgreeOrRefuseAddFriend onFailed" + e.toString());
            }
        });
    }

}
