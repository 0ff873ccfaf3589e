/*
 * Sends notification content as a NIM custom notification to one peer account. The content is
 * serialized to JSON as the message body, and its notification type chooses the push text; type 6
 * also attaches a push payload. The SDK's asynchronous result is relayed to the optional caller
 * callback, with both error codes and exceptions turned into Exception instances passed to
 * onFailed.
 */
package com.selsarix.yunxin.impl;

import android.util.Log;

import com.selsarix.yunxin.INotification;
import com.selsarix.yunxin.notification.NotificationContent;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.HashMap;
import java.util.Map;

public class NotificationImpl implements INotification {

    private static final String TAG = NotificationImpl.class.getSimpleName();

    @Override
    public void sendNotification(String yx_account, NotificationContent content, Callback callback) {

        // content must be non-null, since both this line and the type switch below dereference it.
        Log.d(TAG, "sendNotification:" + content.toString());

        CustomNotification notification = new CustomNotification();
        notification.setSessionId(yx_account);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(new Gson().toJson(content));
        // Passing false means the notification is not limited to recipients who are online at send
        // time.
        notification.setSendToOnlineUserOnly(false);

        // Types outside 1 to 6 match no case and there is no default, so the push text stays empty
        // and no payload is set.
        String apnsText = "";
        switch (content.getNotificationType()) {
            case 1:
                apnsText = "已添加你为好友";
                break;
            case 2:
                apnsText = "请求添加你为好友";
                break;
            case 3:
                apnsText = "通过了你的好友请求";
                break;
            case 4:
                apnsText = "拒绝了你的好友请求";
                break;
            case 5:
                apnsText = "你被好友删除";
                break;
            case 6:
                // 视频通话邀请：附带 APNs 推送负载
                Map<String, Object> apsField = new HashMap<>();
                Map<String, Object> alert = new HashMap<>();
                alert.put("title", content.getYxRegisterCode() + "邀请你进行视频通话");
                apsField.put("alert", alert);
                apsField.put("badge", "1");
                apsField.put("mutable-content", "1");
                apsField.put("sound", "video_chat_tip_receiver.aac");
                Map<String, Object> pushPayload = new HashMap<>();
                pushPayload.put("apsField", apsField);
                notification.setPushPayload(pushPayload);
                apnsText = content.getYxRegisterCode() + "邀请你进行视频通话";
                break;
        }

        notification.setApnsText(apnsText);
        // A default config is attached, and none of its options are changed here.
        CustomNotificationConfig config = new CustomNotificationConfig();
        notification.setConfig(config);

        // 发送自定义通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                Log.d(TAG, "sendNotification onSuccess");
                // The caller's callback is optional; when it is null, results are only logged.
                if (null != callback)
                    callback.onSuccess();
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "sendNotification onFailed:" + code);
                if (null != callback)
                    callback.onFailed(new Exception("自定义系统消息发送失败 code" + code));
            }

            @Override
            public void onException(Throwable exception) {
                Log.d(TAG, "sendNotification onException:" + exception.getMessage());
                if (null != callback)
                    callback.onFailed(new Exception(exception.getMessage()));
            }

        });
    }
}
