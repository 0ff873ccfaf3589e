/*
 * Process-wide facade over the MeetingController singleton. init starts the NIM SDK with the
 * current user's stored credentials. In the main process it also sets up the controller, a
 * GlobalObserver and a copied config file. roomCall, joinRoom and reject store the user and
 * listeners on the shared controller before starting the action, so the controller holds them by
 * the time it acts. A lifecycle callback counts started activities. When the app returns to the
 * foreground with a pending call notification, it opens CallComingActivity.
 */
package com.selsarix.tvpi.module.videocall.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.CallComingActivity;
import com.selsarix.tvpi.module.videocall.interfaces.HangUpListener;
import com.selsarix.tvpi.module.videocall.interfaces.ICallStateListener;
import com.selsarix.tvpi.module.videocall.interfaces.IChatUiContainer;
import com.selsarix.tvpi.module.videocall.interfaces.IMeetingStatusListener;
import com.selsarix.tvpi.module.videocall.interfaces.IMonitorListener;
import com.selsarix.tvpi.module.videocall.multicall.MeetingController;
import com.selsarix.tvpi.module.videocall.observer.GlobalObserver;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpi.module.videocall.util.HwCompatUtil;
import com.selsarix.tvpi.module.videocall.util.VideoCallUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.List;

public class VideoCallManager {

    public static final String TAG = VideoCallManager.class.getSimpleName();
    /**
     * Number of activities started and not yet stopped; 0 means none is visible, which
     * onActivityStarted treats as coming back from the background.
     */
    private int activityAount = 0;

    /**
     * The holder class is loaded on first access, so the instance is created lazily and once, with
     * the JVM's class initialisation guaranteeing thread safety.
     */
    public static final VideoCallManager getInstance() {
        return VideoCallManagerHolder.INSTANCE;
    }

    private static class VideoCallManagerHolder {
        private static final VideoCallManager INSTANCE = new VideoCallManager();
    }

    /**
     * With no stored user info, both the account and the token passed to the SDK are empty
     * strings. The lifecycle registration runs in every process that calls init. The context's
     * application context must be an Application, because of the cast.
     */
    public void init(Context context) {

        // sdk初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(context, VideoCallUtils.getLoginInfo(UserInfoCenter.getInstance()
                .getYunXinUserInfo() == null ? ""
                : UserInfoCenter.getInstance().getYunXinUserInfo().yxOpenId, UserInfoCenter.getInstance()
                .getYunXinUserInfo() == null ? "" :
                UserInfoCenter.getInstance().getYunXinUserInfo().yxThirdToken), VideoCallUtils.getSDKOptions(context));

        // 下面的初始化行为只需在主进程中进行
        if (NIMUtil.isMainProcess(context)) {
            Log.d(TAG, "init");
            MeetingController.getInstance().init(context);
            new GlobalObserver(context);
            //复制配置文件
            HwCompatUtil.copyFromAsset(context, "nrtc.cfg");
        }
        //获取后台切换信息
        initBackgroundCallBack((Application) context.getApplicationContext());
    }

    public void registerMonitor(IMonitorListener monitor) {
        MeetingController.getInstance().setMonitorListener(monitor);
    }

    /**
     * The container's root view is added to localRender and stretched to fill it. The root view
     * must not already have a parent, or addView throws. The cast works because LinearLayout gives
     * its children LinearLayout.LayoutParams. With a null localRender nothing is attached, but the
     * container is still registered as the status listener before createRoom.
     */
    public void roomCall(List<ContactsResp> beInvitedList, LinearLayout localRender, YunXinUserInfo userInfo,
                         ICallStateListener callStateListener,
                         IChatUiContainer container) {
        MeetingController controller = MeetingController.getInstance();
        controller.setUser(userInfo);
        controller.setCallStateListener(callStateListener);
        if (localRender != null) {
            View rootView = container.getRootView();
            localRender.addView(rootView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(layoutParams);
        }
        controller.setMeetingStatusListener(container);
        controller.createRoom(beInvitedList);

    }

    /**
     * Same wiring as roomCall. The controller's joinRoom gets its context from roomLayout when
     * present, otherwise from the container's root view.
     */
    public void joinRoom(LinearLayout roomLayout, YunXinUserInfo userInfo, ICallStateListener callStateListener,
                         IChatUiContainer container) {

        MeetingController controller = MeetingController.getInstance();
        controller.setUser(userInfo);
        controller.setCallStateListener(callStateListener);
        if (roomLayout != null) {
            View rootView = container.getRootView();
            roomLayout.addView(rootView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(layoutParams);
        }

        controller.setMeetingStatusListener(container);
        controller.joinRoom(roomLayout != null ? roomLayout.getContext() : container.getRootView().getContext());
    }

    public void meetingPullInviters(List<ContactsResp> inviterList) {
        MeetingController.getInstance().meetingPullInviters(inviterList);
    }

    /**
     * Defaults to notifying, so hangUp() is the same as hangUp(true).
     */
    public void hangUp() {
        hangUp(true);
    }

    public void hangUp(boolean isNotify) {
        MeetingController.getInstance().hangUp(isNotify);
    }

    /**
     * 拒绝接听
     */
    public void reject(YunXinUserInfo userInfo) {
        MeetingController controller = MeetingController.getInstance();
        controller.setUser(userInfo);
        controller.rejectInvitation();
    }

    public void receiveTimeout() {
        MeetingController controller = MeetingController.getInstance();
        controller.receiveTimeout();
    }

    /**
     * Uses the same controller setter that roomCall and joinRoom call with the container.
     */
    public void setMeetingStatusListener(IMeetingStatusListener listener) {
        MeetingController.getInstance().setMeetingStatusListener(listener);
    }

    public void setComingHangUpFromOther(HangUpListener listener) {
        MeetingController.getInstance().setmHangUpListener(listener);
    }

    /**
     * 后台切换回前台
     */
    private void initBackgroundCallBack(Application application) {
        // Only onActivityStarted and onActivityStopped act; the other callbacks are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                //后台切前台时判断是否需要显示来电界面
                if (activityAount == 0 && AVChatState.getInstance().isCallNotifi()) {
                    //需要显示界面
                    Intent intent = new Intent(activity, CallComingActivity.class);
                    // SINGLE_TOP reuses a CallComingActivity already at the top of the stack
                    // instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The pending call notification is cancelled before the screen opens, since
                    // the screen itself now shows the call.
                    CallComingActivity.cancelCallNotifier();
                    activity.startActivity(intent);

                }

                activityAount++;

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pairs with the increment in onActivityStarted, so the count tracks activities
                // that are started and not yet stopped.
                activityAount--;

            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }


            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


            }


        });
    }
}
