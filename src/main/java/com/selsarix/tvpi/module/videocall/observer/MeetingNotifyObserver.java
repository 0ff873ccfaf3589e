/*
 * Routes meeting-related custom notifications to two listeners: the meeting-status listener passed
 * to the constructor and an optional monitor listener set later. The constructor registers with
 * the SDK at once, and unRegister and register toggle the same observer instance, so the pair can
 * be called repeatedly. Each message's content is parsed for a numeric type. Its message field is
 * then parsed again as meeting or camera-status JSON and passed on. Types other than 15 and 17 to
 * 22 are ignored, and a message whose listener is null is dropped.
 */
package com.selsarix.tvpi.module.videocall.observer;

import android.text.TextUtils;
import android.util.Log;

import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpi.module.videocall.interfaces.IMeetingStatusListener;
import com.selsarix.tvpi.module.videocall.interfaces.IMonitorListener;
import com.selsarix.tvpi.module.videocall.model.CameraStatus;
import com.selsarix.tvpi.module.videocall.model.CameraStatusInfo;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.model.Member;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

//会议通知观察者
public class MeetingNotifyObserver {
    public static final String TAG = MeetingNotifyObserver.class.getSimpleName();
    /**
     * One Gson instance is reused for every message this observer handles.
     */
    Gson gson = new Gson();
    private IMeetingStatusListener meetingStatusListener;
    private IMonitorListener monitorListener;
    private Observer<CustomNotification> observer = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {

            if (!TextUtils.isEmpty(customNotification.getContent())) {
                // A Gson parse exception here propagates out of onEvent, since nothing in this
                // method catches it.
                CustomNotificationContent cusContent = gson.fromJson(customNotification.getContent(), CustomNotificationContent.class);
                Log.i(TAG, "notificationType:" + cusContent.notificationType);
                Log.i(TAG, "content:" + cusContent.message);
                // Types 15 and 17 to 21 go to the meeting-status listener, and type 22 goes to the
                // monitor listener.
                switch (cusContent.notificationType) {

                    case 15:
                        if (meetingStatusListener != null) {
                            String jsonContentMessage = cusContent.message;
                            MeetingInfo meetingInfo = gson.fromJson(jsonContentMessage, MeetingInfo.class);
                            // A rejection reports only the first member in the list, so the
                            // rejecting member must be at index 0 of the message.
                            Member member = meetingInfo.getMembers().get(0);
                            meetingStatusListener.onMemberReject(member);

                        }
                        break;

                    case 18:
                        if (meetingStatusListener != null) {
                            String jsonContentMessage = cusContent.message;
                            MeetingInfo meetingInfo = gson.fromJson(jsonContentMessage, MeetingInfo.class);
                            // Timeout and add-member messages pass the whole member list, while
                            // hangup and busy messages pass only the meeting call id.
                            meetingStatusListener.onMemberTimeoutReceive(meetingInfo.getMembers());

                        }
                        break;
                    case 17:
                        if (meetingStatusListener != null) {
                            String jsonContentMessage = cusContent.message;
                            MeetingInfo meetingInfo = gson.fromJson(jsonContentMessage, MeetingInfo.class);
                            meetingStatusListener.onAddMembers(meetingInfo.getMembers());
                        }

                        break;
                    case 19:
                        if (meetingStatusListener != null) {
                            String jsonContentMessage = cusContent.message;
                            MeetingInfo meetingInfo = gson.fromJson(jsonContentMessage, MeetingInfo.class);
                            meetingStatusListener.onHangup(meetingInfo.getMeetingCallId());
                        }
                        break;
                    case 20:
                        if (meetingStatusListener != null) {
                            String jsonContentMessage = cusContent.message;
                            MeetingInfo meetingInfo = gson.fromJson(jsonContentMessage, MeetingInfo.class);
                            // The busy member is identified by the sender's open id from the outer
                            // notification, not from the meeting JSON.
                            meetingStatusListener.onUserBusy(meetingInfo.getMeetingCallId(), cusContent.yxOpenId);
                        }
                        break;
                    case 21:
                        if (meetingStatusListener != null) {
                            String jsonContentMessage = cusContent.message;
                            CameraStatusInfo meetingInfo = gson.fromJson(jsonContentMessage, CameraStatusInfo.class);
                            // Status 1 means Lock and every other value means Normal; for example,
                            // 0 and 2 both give Normal.
                            CameraStatus status = meetingInfo.getStatus() == 1 ? CameraStatus.Lock : CameraStatus.Normal;
                            meetingStatusListener.onCameraStatusChange(meetingInfo.getChatId(), cusContent.yxOpenId, status);
                        }
                        break;
                    case 22:
                        if (monitorListener != null) {
                            String jsonContentMessage = cusContent.message;
                            long sendTimeStamp = customNotification.getTime();
                            long nowTimeStamp = System.currentTimeMillis();
                            // Monitor camera changes older than 45 s are dropped without notifying
                            // the listener. A message sent at 10000 ms and handled at 56000 ms is
                            // 46000 ms old, over the limit.
                            if (nowTimeStamp - sendTimeStamp > 45 * 1000) {
                                Log.d(TAG, "收到消息  但已超时");
                                return;
                            }

                            CameraStatusInfo meetingInfo = gson.fromJson(jsonContentMessage, CameraStatusInfo.class);
                            CameraStatus status = meetingInfo.getStatus() == 1 ? CameraStatus.Lock : CameraStatus.Normal;
                            monitorListener.onCameraStatusChange(meetingInfo.getChatId(), cusContent.yxOpenId, status);
                        }
                        break;
                }


            }
        }
    };

    /**
     * Registration happens here, so a new instance receives notifications at once and must call
     * unRegister to stop.
     */
    public MeetingNotifyObserver(IMeetingStatusListener listener) {
        meetingStatusListener = listener;
        register();
    }

    /**
     * The monitor listener can be swapped or cleared at any time, because type 22 checks it when
     * each message arrives.
     */
    public void setMonitorListener(IMonitorListener listener) {
        this.monitorListener = listener;
    }

    public void unRegister() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, false);
    }

    public void register() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, true);
    }


}
