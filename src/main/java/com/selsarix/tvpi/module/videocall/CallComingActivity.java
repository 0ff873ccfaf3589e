/*
 * Shows the incoming video call screen and handles the user's answer. setCallUserInfo loads the
 * contact list, copies the matching caller's name, register code and avatar into static fields,
 * and then calls receive. If the app is in the background, receive posts a notification. Otherwise
 * it starts ringing and vibration and opens this screen, whose initView reads those static fields,
 * so they must be filled before the screen is created. Accepting hands the call to
 * MeetingCallActivity.acceptCall. Rejecting, a timeout, or a hang-up reported through
 * VideoCallManager closes the screen, and onDestroy stops the sound, vibration and notification.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsarix.publib.PublibHelper;
import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.controll.ShakeController;
import com.selsarix.tvpi.module.videocall.controll.UMengStatisticsManager;
import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.selsarix.tvpi.module.videocall.interfaces.HangUpListener;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.notification.VideoCallNotification;
import com.selsarix.tvpi.module.videocall.observer.AVChatTimeoutObserver;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpi.util.AppProcessUtil;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CallComingActivity extends BaseActivity implements HangUpListener {
    private static final String TAG = CallComingActivity.class.getSimpleName();
    private Context context;
    /**
     * Set on the first reject, so a later button press or back press does not reject the call a
     * second time.
     */
    private boolean isRefused = false;
    /**
     * Set only when the call is accepted, so onDestroy leaves the chatting flag on for the call
     * screen that takes over.
     */
    private boolean isReceive = false;
    /**
     * The caller fields are static because setCallUserInfo and receive write them before any
     * instance exists. They describe only the latest incoming call.
     */
    private static String nickName;
    private static String registerCode;
    private static String avatar;
    /**
     * Call size passed to setCallUserInfo. In initView, 2 gives the one-to-one invite text and 3
     * or more gives the multi-person text.
     */
    private static int talkSize;

    private Button btnReceive;
    private Button btnHangup;
    private TextView nickname;
    private TextView account;
    private TextView inviteTips;
    private ImageView mIvAvat;
    /**
     * Data of the latest incoming call, set by receive.
     */
    private static AVChatData mavChatData;
    /**
     * Rebuilt by receive for each call and shared by the lifecycle methods and cancelCallNotifier.
     * It stays null until the first call in this process.
     */
    public static VideoCallNotification notifier;
    /**
     * Armed only by receive while the app is in the background. On a timeout it clears the
     * notification, ring and vibration, then unregisters itself with the false, false pair, so it
     * fires once per arming.
     */
    public static Observer<Integer> backTimeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            cancelCallNotifier();
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(backTimeoutObserver, false, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_coming);
        // Lets the ringing screen appear over the lock screen, wake the display and keep it on
        // until the screen closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // Registered with this same instance, which onDestroy removes. A later call therefore
        // cannot reach a screen that has finished.
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, true, true);
        initView();
        initListener();
    }

    private void initView() {
        mIvAvat = findViewById(R.id.head);
        nickname = findViewById(R.id.nickname);
        btnReceive = findViewById(R.id.receive);
        btnHangup = findViewById(R.id.hangup);
        account = findViewById(R.id.account);
        inviteTips = findViewById(R.id.invite_tips);


        // String.valueOf turns an unmatched caller's null code into the text "null" instead of
        // leaving the view empty.
        account.setText(String.valueOf(registerCode));
        nickname.setText(nickName);
        Log.d(TAG, "talkSize : " + talkSize);
        inviteTips.setText(talkSize > 2 ? "邀请你多人视频通话" : "邀请你视频通话");
        // An empty or null avatar falls back to the gray user drawable. Either image is cropped to
        // a circle.
        GlideApp.with(this)
                .load(!TextUtils.isEmpty(avatar) ? avatar : R.drawable.yunxin_icon_user_cover_gray)
                .circleCrop()
                .into(mIvAvat);
    }

    private void initListener() {
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recieveCall sets isReceive before finish() runs, so onDestroy does not clear the
                // chatting flag for the accepted call.
                recieveCall();
                finish();
                UMengStatisticsManager.getInstance().callWaitClick(context, "接听");
            }
        });
        btnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refusedCall(mavChatData);
                UMengStatisticsManager.getInstance().callWaitClick(context, "挂断");
            }
        });
        // The chatting flag turns on as soon as the screen is set up. refusedCall clears it, and
        // so does onDestroy unless the call was accepted.
        AVChatState.getInstance().setAVChatting(true);
        // Registers this screen with VideoCallManager, so a hang-up from the other side arrives at
        // hangupFromOther.
        VideoCallManager.getInstance().setComingHangUpFromOther(this);
    }

    /**
     * Runs once the caller info is known. In the background, only a notification is shown and the
     * background timeout observer is armed. In the foreground, ringing and vibration start here
     * and the screen is launched. The notifier is replaced on every call; the lifecycle methods
     * below skip it while it is unset, as in a screen restored after the process died.
     */
    public static void receive(Context context, AVChatData avChatData) {
        mavChatData = avChatData;
        notifier = new VideoCallNotification(context);
        // Uses the static caller fields, so setCallUserInfo must have filled them for this call
        // before receive runs.
        notifier.init(String.valueOf(registerCode), nickName);
        if (AppProcessUtil.isBackground(context)) {

            //开启回调监测
            Log.e(TAG, "isBackground");
            // Arms the background timeout. The false, false call inside backTimeoutObserver
            // removes it again.
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(backTimeoutObserver, true, true);
            notifier.activeCallNotification(true);


        } else {
            VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.RING);
            ShakeController.getInstance().Vibrate(PublibHelper.getContext(), new long[]{800, 1000, 800, 1000, 800, 1000},
                    true);
            Log.e("CallComingActivity", nickName + registerCode);
            Log.e(TAG, nickName + registerCode);
            Intent intent = new Intent(context, CallComingActivity.class);
            // NEW_TASK is needed because the context may not be an Activity. SINGLE_TOP reuses
            // this screen if it is already on top instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification is hidden while the screen is visible and shown again in onStop, so the
        // user can return to a call that is still ringing.
        if (notifier != null) {
            notifier.activeCallNotification(false);
        }
        // Paired with onPageEnd in onPause under the same TAG, so the analytics page time covers
        // the visible period.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (notifier != null) {
            notifier.activeCallNotification(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An accepted call keeps the chatting flag, because the call goes on in
        // MeetingCallActivity.
        if (!isReceive)
            AVChatState.getInstance().setAVChatting(false);
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
        // Sound, vibration and notification stop here whichever way the screen closes: accept,
        // reject, timeout or remote hang-up.
        VideoCallSoundPlayer.instance().stop();
        ShakeController.getInstance().stop();
        if (notifier != null) {
            notifier.activeCallNotification(false);
        }
    }
    /**
     * 接听电话
     */
    private void recieveCall() {
        isReceive = true;
        MeetingCallActivity.acceptCall(this);
    }
    /**
     * 拒绝，电话接通之前，可能触发的超时
     */
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            // Shows a timeout toast, reports the timeout to the manager and closes. onDestroy then
            // does the shared cleanup.
            ToastUtils.getInstance().showGlobalLong("请求视频超时");
            VideoCallManager.getInstance().receiveTimeout();
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back counts as a reject rather than a plain close, so the caller is told.
        refusedCall(mavChatData);
    }

    /**
     * 拒绝
     */
    private void refusedCall(AVChatData data) {
        // Returns at once after the first reject, so a double tap sends only one reject.
        if (isRefused) return;
        Log.d(TAG, "refusedCall");
        Toast.makeText(this, "已经拒接", Toast.LENGTH_SHORT).show();
        VideoCallSoundPlayer.instance().stop();
        AVChatState.getInstance().setAVChatting(false);
        // Sends the reject with the current user's YunXin info.
        VideoCallManager.getInstance().reject(UserInfoCenter.getInstance().getYunXinUserInfo());

        isRefused = true;
        isReceive = false;
        finish();
    }

    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatCommonEvent) {
            Log.e(TAG, "对方挂断");
            com.selsarix.publib.network.util.ToastUtils.getInstance().showGlobalLong("对方已取消视频");
            finish();
        }
    };

    /**
     * 从联系人列表中查出来电方信息，然后显示来电
     */
    public static void setCallUserInfo(Context context, AVChatData avChatData, final int callSize) {

        // The caller is matched by comparing the call account with each contact's yxOpenId. If
        // nothing matches, the caller fields are left empty, and receive still runs.
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .getContactsList(accessToken).setCallback(new BaseRepositoryCallback<List<ContactsResp>>() {
            @Override
            public void onSuccess(List<ContactsResp> data) {
                // The fields are reset first, so a previous caller's details do not remain when no
                // contact matches.
                nickName = null;
                registerCode = null;
                avatar = null;
                talkSize = callSize;
                for (ContactsResp info : data) {
                    // Contact ids are turned into strings before comparing, because getAccount()
                    // returns text.
                    if (avChatData.getAccount().equals(String.valueOf(info.yxOpenId))) {
                        nickName = String.valueOf(info.friendRemark);
                        registerCode = info.yxRegisterCode;
                        avatar = info.yxAvatar;
                        talkSize = callSize;
                        break;
                    }
                }
                receive(context, avChatData);
            }
        });

    }

    /**
     * Does nothing until receive has created a notifier. Otherwise it hides the notification and
     * stops the ring and vibration, without closing any screen.
     */
    public static void cancelCallNotifier() {
        if (notifier != null) {
            notifier.activeCallNotification(false);
            VideoCallSoundPlayer.instance().stop();
            ShakeController.getInstance().stop();
        }
    }

    @Override
    public void hangupFromOther() {
        finish();
    }
}
