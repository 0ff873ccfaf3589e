/*
 * Listens for app-wide instant-messaging events: being kicked offline, call hang-ups, incoming
 * calls from the SDK, and custom JSON notifications. The constructor registers all four observers
 * with the SDK. Each observer is a field initialized before the constructor body runs, so no
 * registration sees null. Friend-request notifications become a system notification when the app
 * is in the background, or a dialog when it is in the foreground. Camera and monitoring replies
 * become EventBus events. Meeting invites of type 16 open an incoming-call screen unless they are
 * stale or the user is already in a call.
 */
package com.selsarix.tvpi.module.videocall.observer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpi.event.HomeMonitorRefusedEvent;
import com.selsarix.tvpi.event.TVCameraRotatableEvent;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.CallComingActivity;
import com.selsarix.tvpi.module.videocall.NotificationActivity;
import com.selsarix.tvpi.module.videocall.manager.LogoutHelp;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.multicall.MeetingController;
import com.selsarix.tvpi.module.videocall.notification.VideoCallNotification;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpi.util.AppProcessUtil;
import com.selsarix.yunxin.notification.NotificationContent;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.greenrobot.eventbus.EventBus;

public class GlobalObserver {
    public static final String TAG = GlobalObserver.class.getSimpleName();
    private Context mContext;

    public GlobalObserver(Context context) {
        mContext = context;
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        AVChatManager.getInstance().observeIncomingCall(observerInComingCall, true);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }


    //用户状态的变化
    private Observer<StatusCode> userStatusObserver = code -> {
        Log.d(TAG, "userStatusObserver: StatusCode: " + code);
        //被迫下线的情况
        if (code == StatusCode.KICKOUT || code == StatusCode.KICK_BY_OTHER_CLIENT) {
            // The kicked client type is only logged, and both kick codes are handled the same way
            // below.
            int kickedClientType = NIMClient.getService(AuthService.class).getKickedClientType();
            Log.d(TAG, "userStatusObserver onEvent wontAutoLogin" + kickedClientType);
            // An active call is hung up first. Then a logged-in user is logged out and logged back
            // in through LogoutHelp, while a user who is not logged in only loses the call.
            if (AVChatState.getInstance().isAVChatting()) {
                VideoCallManager.getInstance().hangUp();
            }


            if (UserInfoCenter.getInstance().isLogin()) {
                LogoutHelp.LogoutAndReLogin(mContext);
            }
        }
    };

    //通话挂断事件销毁
    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {


        @Override
        public void onEvent(AVChatCommonEvent avChatCommonEvent) {
            Log.d(TAG, "callHangupObserver: " + avChatCommonEvent.toString());
            // 无论本地是否在通话，都进行挂断
            CallComingActivity.cancelCallNotifier();

        }
    };

    //来电时提示拨打方版本过低
    private Observer<AVChatData> observerInComingCall = new Observer<AVChatData>() {

        @Override
        public void onEvent(AVChatData avChatData) {
            // A call that arrives through the SDK's own incoming-call channel is not answered here
            // and only shows a toast saying the caller's app version is too old. Invites in this
            // code arrive as type-16 custom notifications instead.
            ToastUtils.getInstance().showGlobalShort("拨打方软件版本过低");
        }
    };
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            Log.w(TAG, "收到自定义消息" + customNotification.getContent());
            // Empty content is ignored. The same JSON is parsed twice: once for the fields the
            // type-16 branch reads and once for the fields the switch uses.
            if (!TextUtils.isEmpty(customNotification.getContent())) {
                NotificationContent content = null;
                CustomNotificationContent cusContent = null;
                try {
                    Gson gson = new Gson();
                    cusContent = gson.fromJson(customNotification.getContent(), CustomNotificationContent.class);
                    content = gson.fromJson(customNotification.getContent(), NotificationContent.class);
                    Log.d(TAG, cusContent.notificationType + "消息类型");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.toString());
                }
                if (content == null) {
                    return;
                }

                // The notification helper is created and initialized with the sender's register
                // code for every parsed message, even for types that never show a notification.
                VideoCallNotification videoCallNotification = new VideoCallNotification(mContext);
                videoCallNotification.init(content.getYxRegisterCode(), "");
                // Types 1 and 3 are handled alike, and 5 and 14 are only logged. Any type not
                // listed goes on to the type-16 check below.
                switch (content.getNotificationType()) {

                    case 2:
                        Log.d(TAG, "添加好友通知");
                        // In the background the user gets a system notification. In the foreground
                        // they get a dialog to agree or refuse, which needs the sender's account
                        // and open ids.
                        if (AppProcessUtil.isBackground(mContext)) {
                            videoCallNotification.activeAddFriendNotification(true);
                        } else {
                            NotificationActivity.startAgreeRefuseDialog(mContext, content.getYxRegisterCode(), content.getYxAccountId(), content.getYxOpenId());
                        }
                        break;
                    case 1:
                    case 3:
                        Log.d(TAG, "同意添加好友通知");
                        if (AppProcessUtil.isBackground(mContext)) {
                            videoCallNotification.activeAgreeAddFriendNotification(true);
                        } else {
                            NotificationActivity.startAgreeTipDialog(mContext, content.getYxRegisterCode());
                        }
                        break;
                    case 4:
                        Log.d(TAG, "拒绝添加好友通知");
                        if (AppProcessUtil.isBackground(mContext)) {
                            videoCallNotification.activeRefuseFriendNotification(true);
                        } else {
                            NotificationActivity.startRefuseTipDialog(mContext, content.getYxRegisterCode());
                        }
                        break;
                    case 5:
                        Log.d(TAG, "customObserver:被这个人删除了" + content.getYxRegisterCode());
                        break;
                    case 9:
                        Log.d(TAG, "customObserver: tv端摄像头是否可旋转" + content.getMessage());
                        // The message string "1" means rotatable, and any other value, including
                        // null, posts false.
                        EventBus.getDefault().post(new TVCameraRotatableEvent("1".equals(content.getMessage())));
                        break;
                    case 14:
                        Log.d(TAG, "customObserver: TV端同意家庭监控授权");
                        break;
                    case 13:
                        Log.d(TAG, "customObserver: TV端拒绝授权家庭监控授权");
                        EventBus.getDefault().post(new HomeMonitorRefusedEvent());
                        break;
                }

                // This check runs after the switch and independently of it, reading the type from
                // the other parse of the same JSON.
                if (16 == cusContent.notificationType) {
                    String jsonContentMessage = cusContent.message;
                    long sendTimeStamp = customNotification.getTime();
                    long nowTimeStamp = System.currentTimeMillis();
                    // Invites older than 45 s are rejected. For example, a time of 100000 ms
                    // against a local time of 146000 ms gives 46000 > 45000, so it times out. The
                    // check mixes the notification time with the device clock. A call in progress
                    // keeps its state.
                    if (nowTimeStamp - sendTimeStamp > 45 * 1000) {
                        Log.d(TAG, "收到消息  但已超时");
                        // A stale invite triggers receiveTimeout only when no call is in progress,
                        // and in either case handling stops here.
                        if (!AVChatState.getInstance().isAVChatting()) {
                            VideoCallManager.getInstance().receiveTimeout();
                        }
                        return;
                    }

                    MeetingInfo meetingInfo = null;
                    try {
                        meetingInfo = new Gson().fromJson(jsonContentMessage, MeetingInfo.class);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                    // A malformed or null message ends handling silently.
                    if (meetingInfo == null) {
                        return;
                    }
                    String callId = meetingInfo.getMeetingCallId();
                    // During a call, the current user's info is set on the controller and the
                    // invite is answered as busy. Otherwise the meeting data is stored before the
                    // incoming-call screen is shown.
                    if (AVChatState.getInstance().isAVChatting()) {
                        Log.d(TAG, "收到消息  但正在通话中");
                        MeetingController.getInstance().setUser(UserInfoCenter.getInstance().getYunXinUserInfo());
                        MeetingController.getInstance().onBusy(meetingInfo);
                        return;
                    } else {
                        MeetingController.getInstance().setMeetData(meetingInfo);
                    }


                    // Without a call id no screen is shown, although the meeting data has already
                    // been stored.
                    if (!TextUtils.isEmpty(callId)) {

                        Log.d(TAG, "TP_NOTIFICATION_MEETING_INVITE===========");
                        // memberCount stays 0 when the invite lists no members; a members list of
                        // three gives 3.
                        int memberCount = 0;
                        if (meetingInfo.getMembers() != null) {
                            memberCount = meetingInfo.getMembers().size();
                        }
                        // The anonymous AVChatData can only capture effectively final values,
                        // hence this copy of cusContent.
                        CustomNotificationContent finalCusContent = cusContent;
                        AVChatData avChatData = new AVChatData() {
                            @Override
                            public long getChatId() {
                                // The id is parsed on every call, so a call id that is not a
                                // decimal long throws NumberFormatException from whoever calls
                                // getChatId.
                                return Long.parseLong(callId);
                            }

                            @Override
                            public String getAccount() {
                                return finalCusContent.yxOpenId;
                            }

                            @Override
                            public AVChatType getChatType() {
                                // The remaining getters return null or 0, so code receiving this
                                // object can rely only on getChatId and getAccount.
                                return null;
                            }

                            @Override
                            public String getExtra() {
                                return null;
                            }

                            @Override
                            public String getPushSound() {
                                return null;
                            }

                            @Override
                            public long getTimeTag() {
                                return 0;
                            }
                        };
                        CallComingActivity.setCallUserInfo(mContext, avChatData, memberCount);
                    }

                }

            }

        }
    };


}
