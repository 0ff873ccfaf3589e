/*
 * Runs a one-to-one video call screen on the NIM AVChat SDK, either answering an incoming call
 * passed in the launch intent or placing an outgoing call to a friend's account. onCreate reads
 * the intent in initUI, which starts the call, then registers SDK observers. Their callbacks drive
 * the screen: ack, state, control, hang-up, timeout and login-status events switch views, play
 * tones or end the session. Two ending paths share the SDK: hangUp tells the peer through hangUp2
 * once avChatData is known, while handleClose only tears down local RTC, once, guarded by
 * destroyRTC. Both finish the activity, and onDestroy hangs up if callingState is still set.
 */
package com.selsarix.tvpi.module.videocall;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.controll.UMengStatisticsManager;
import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.selsarix.tvpi.module.videocall.notification.VideoCallNotification;
import com.selsarix.tvpi.module.videocall.observer.AVChatTimeoutObserver;
import com.selsarix.tvpi.module.videocall.observer.SimpleAVChatStateObserver;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Intent contract: KEY_SOURCE selects the branch in initUI. FROM_BROADCASTRECEIVER expects an
 * AVChatData under KRY_CALL_CONFIG, FROM_INTERNAL expects FRIEND_ACCOUNT, and both read FRIEND_ID
 * and NICKNAME. Any other source value, including the -1 default, starts no call.
 */
public class VideoCallActivity extends BaseActivity {
    private static final String TAG = VideoCallActivity.class.getSimpleName();
    /**
     * The stored key string is KEY_CALL_CONFIG, so senders must put the extra under this constant
     * or that exact literal.
     */
    public static final String KRY_CALL_CONFIG = "KEY_CALL_CONFIG";
    public static final String FRIEND_ID = "FRIEND_ID", KEY_SOURCE = "SOURCE",
            FRIEND_ACCOUNT = "FRIEND_ACCOUNT",NICKNAME="NICKNAME";
    /**
     * Values for the KEY_SOURCE extra. They are matched in the switch in initUI.
     */
    public static final int FROM_BROADCASTRECEIVER = 0,FROM_INTERNAL = 1;
    /**
     * Posted by onUserJoined and onTouchEvent with an 11000 ms delay, so the call controls hide 11
     * seconds after the peer joins or after the last tap.
     */
    private static final int MSG_HIDE_AVCHAT_UI=1;

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    final int VIDEO_PERMISSIONS_CODE = 1;
    private static final String []PERMISSION={
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    private Context context;
    private TextView tvAccount,tvAudioTip,tvVideoTip,tvHangupTip,tvSwitchTip,tvNetState,tvCalingState,tvName;
    private ImageView imgMyViedioTip,imgOppositeVideoTip,imgOppositeAudioTip;
    private Button btnAudioClose,btnVideoClose, btnHangup,btnSwitch;
    private Chronometer time;
    private LinearLayout lytime;

    private AVChatSurfaceViewRenderer avChatSurfaceViewRendererLarge, avChatSurfaceViewRendererSmall;
    private AVChatCameraCapturer mVideoCapturer;
    /**
     * Set by the first handleClose, so later close requests, such as a hang-up notice after a
     * failed call, do not run closeSessions again.
     */
    private boolean destroyRTC = false;
    /**
     * UNKNOWN means no session is running. receiveInComingCall and outGoingCalling set it to
     * VIDEO, and closeSessions and hangUp reset it. onDestroy checks it to decide whether hangUp
     * is still needed.
     */
    private AVChatType callingState = AVChatType.UNKNOWN;
    /**
     * For incoming calls this comes from the intent. For outgoing calls it is set only in the
     * call2 success callback and stays null until then, which is why hangUp falls back to
     * handleClose when it is null.
     */
    private AVChatData avChatData;
    /**
     * Set after a successful accept or a peer agree ack. In the shown code it is only passed to
     * the statistics calls in the button listeners.
     */
    private boolean isCalling = false;

    private String nickname,account, registerCode;
    /**
     * Assigned only in onCallEstablished. The hide-message calls in onUserJoined and onTouchEvent
     * rely on that callback having run first.
     */
    private ViewControlHanlder viewControlHanlder;
    private DelayHangupThread delayHangupThread;
    private DelayCloseSessionThread delayCloseSessionThread;
    private VideoCallNotification notifier;
    /**
     * Static, so it is shared by every instance. It is true from onCallEstablished until
     * onDestroy, and videoClose uses it to choose between the pre-connect layout and the in-call
     * layout.
     */
    public static boolean isConnect=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        context = this;
        // The permission request is asynchronous. onCreate goes straight on to initUI, which may
        // start a call before the result reaches onRequestPermissionsResult.
        requestPermission();
        dismissKeyguard();
        initUI();
        // Registers the full observer set. onDestroy passes false to remove the same set.
        registerObserves(true);
        initListener();
        // Must follow initUI, which reads registerCode and nickname. A missing FRIEND_ID becomes
        // the text "null" through string concatenation.
        notifier = new VideoCallNotification(this);
        // Must follow initUI(), which reads registerCode and nickname. A missing FRIEND_ID becomes the
        // text "null" through string concatenation.
        notifier.init(registerCode + "", nickname);
        // There is one instance of each delay thread per activity. The ack and timeout observers
        // start them to end the call four seconds later.
        delayHangupThread = new DelayHangupThread();
        delayCloseSessionThread = new DelayCloseSessionThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the ongoing-call notification while the screen is visible. onStop shows it again
        // when the screen is left.
        cancelCallingNotifier();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeCallingNotifier();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCallingNotifier();
        // Resets the shared static flag so the next instance starts in pre-connect mode.
        isConnect=false;
        delayCloseSessionThread = null;
        delayHangupThread = null;
        isCalling =false;
        // Removes the observers added in onCreate, using the same method with false.
        registerObserves(false);
        VideoCallSoundPlayer.instance().stop();
        // UNKNOWN means the session was never started or was already ended by hangUp or
        // closeSessions, so there is nothing left to hang up.
        if (callingState == AVChatType.UNKNOWN) {
            return;
        }
        hangUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == VIDEO_PERMISSIONS_CODE){
            // Each result is checked only when the array length matches the two requested
            // permissions, and any denial finishes the activity. An array of another length, such
            // as an empty one, shows a toast instead.
            if(grantResults.length==PERMISSION.length){
                for(int result:grantResults){
                    if(result!= PackageManager.PERMISSION_GRANTED){
                        finish();
                    }
                }
            }else{
                ToastUtils.getInstance().showGlobalLong("已授权");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap while the timer group is not GONE brings the controls back. Removing all pending
        // messages first means only the newest 11-second hide timer can fire.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(View.GONE!=lytime.getVisibility()) {
                showOrHideAvChatUI(true);
                viewControlHanlder.removeCallbacksAndMessages(null);
                viewControlHanlder.sendEmptyMessageDelayed(MSG_HIDE_AVCHAT_UI, 11000);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 通话状态Observer
     */
    private SimpleAVChatStateObserver avchatStateObserver = new SimpleAVChatStateObserver() {

        @Override
        public void onUserJoined(String account) {
            // Runs when the peer joins. It shows the local mute buttons and the small view, then
            // moves the local video from the large view, where the preview started, to the small
            // view, and puts the remote stream on the large view.
            btnAudioClose.setVisibility(View.VISIBLE);
            btnVideoClose.setVisibility(View.VISIBLE);
            avChatSurfaceViewRendererSmall.setVisibility(View.VISIBLE);
            avChatSurfaceViewRendererLarge.setBackground(null);
            // If the user muted before the peer joined, the mute is applied again. For video, the
            // small view stays hidden.
            if (AVChatManager.getInstance().isLocalAudioMuted()) {
                AVChatManager.getInstance().muteLocalAudio(true);
            }
            if (AVChatManager.getInstance().isLocalVideoMuted()) {
                AVChatManager.getInstance().muteLocalVideo(true);
                avChatSurfaceViewRendererSmall.setVisibility(View.INVISIBLE);
            }
            AVChatManager.getInstance().setupLocalVideoRender(avChatSurfaceViewRendererSmall, false, 2);
            AVChatManager.getInstance().setupRemoteVideoRender(account, avChatSurfaceViewRendererLarge, false, 2);
            // Starts the first auto-hide countdown for the controls. This uses the handler created
            // in onCallEstablished.
            viewControlHanlder.sendEmptyMessageDelayed(MSG_HIDE_AVCHAT_UI,11000);
            // The chronometer counts from the moment the peer joined. time.start itself is called
            // in onCallEstablished.
            time.setBase(SystemClock.elapsedRealtime());
            AVChatManager.getInstance().setSpeaker(true);

        }

        @Override
        public void onUserLeave(String account, int event) {
            Log.d(TAG, "onUserLeave -> " + account);
            ToastUtils.getInstance().showGlobalLong("视频已挂断");
            // The peer leaving ends this side through hangUp, which also finishes the activity.
            hangUp();
        }

        @Override
        public void onCallEstablished() {
            Log.e(TAG,"建立稳定链接");
            isConnect=true;
            // The call is connected, so the no-answer timeout observer is removed. Otherwise a
            // late timeout could still start delayHangupThread.
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
            tvName.setVisibility(View.GONE);
            tvAccount.setVisibility(View.GONE);
            tvCalingState.setVisibility(View.GONE);
            lytime.setVisibility(View.VISIBLE);
            // The handler is created here. Any code that posts MSG_HIDE_AVCHAT_UI depends on this
            // callback having already run.
            viewControlHanlder = new ViewControlHanlder(VideoCallActivity.this);
            time.start();

            sendCustomNotification();

        }

        @Override
        public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
            super.onVideoFrameResolutionChanged(account, width, height, rotate);
            Log.d(TAG, "account: "+account);
            Log.d(TAG, "width: "+width);
            Log.d(TAG, "height: "+height);
            Log.d(TAG, "rotate: "+rotate);
        }

        @Override
        public void onConnectionTypeChanged(int netType) {
            super.onConnectionTypeChanged(netType);
            Log.d(TAG, "onConnectionTypeChanged: " + netType);
            // Only connection type 70 shows the network-state label and the controls. Every other
            // value is only logged.
            if(netType == 70){
                Log.d(TAG, "onConnectionTypeChanged:VISIBLE ");
                tvNetState.setVisibility(View.VISIBLE);
                showOrHideAvChatUI(true);

            }

        }

        @Override
        public void onAudioDeviceChanged(int devices, Set<Integer> availables, boolean shouldSelect) {
            super.onAudioDeviceChanged(devices, availables, shouldSelect);
            Log.d(TAG, "onAudioDeviceChanged: device " + devices + "shouldSelect " + shouldSelect);
            for (Integer s:availables) {
                Log.d(TAG, "onAudioDeviceChanged: set" + s);
            }

        }
    };


    /**
     * 控制通知Observer
     */
    private Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            // Drops events whose chat id differs from the SDK's current chat, so notices from
            // another call do not change this screen.
            if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
                return;
            }


            // The peer's audio and video on/off notices toggle the remote indicators. Video off
            // also paints the large view with the placeholder colour, and video on clears that
            // background again.
            switch (netCallControlNotification.getControlCommand()) {
                case AVChatControlCommand.NOTIFY_AUDIO_ON:
                    imgOppositeAudioTip.setVisibility(View.GONE);
                    Log.e(TAG,"音频开启");
                    break;
                case AVChatControlCommand.NOTIFY_AUDIO_OFF:
                    imgOppositeAudioTip.setVisibility(View.VISIBLE);
                    Log.e(TAG,"音频关闭");
                    break;
                case AVChatControlCommand.NOTIFY_VIDEO_ON:
                    imgOppositeVideoTip.setVisibility(View.GONE);
                    avChatSurfaceViewRendererLarge.setBackground(null);
                    Log.e(TAG,"视频开启");
                    break;
                case AVChatControlCommand.NOTIFY_VIDEO_OFF:
                    avChatSurfaceViewRendererLarge.setBackgroundResource(R.color.color_video_call_asf_bg);
                    imgOppositeVideoTip.setVisibility(View.VISIBLE);
                    Log.e(TAG,"视频关闭");
                    break;
                default:
                    break;
            }
        }
    };


    private Observer<AVChatCalleeAckEvent> ackbserver=new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            Log.d(TAG, "AVChatCalleeAckEvent onEvent:" + ackInfo.toString());
            // Unregisters itself on the first ack, so only one answer per outgoing call is
            // handled.
            AVChatManager.getInstance().observeCalleeAckNotification(ackbserver, false);

            // Busy plays a tone and calls hangUp after four seconds. Reject plays a tone and,
            // after four seconds, closes only locally through handleClose, with no hangUp2. Agree
            // stops the ringback and marks the call active for statistics.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.PEER_BUSY);
                delayHangupThread.start();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                ToastUtils.getInstance().showGlobalLong("对方拒绝接听");
                Log.e(TAG,"拒绝接听");
                VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.PEER_REJECT);
                delayCloseSessionThread.start();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                Log.e(TAG,"同意接听");
                VideoCallSoundPlayer.instance().stop();
                isCalling=true;
            }
        }
    };


    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent AVChatCommonEvent) {
            Log.d(TAG, "AVChatCommonEvent onEvent:" + AVChatCommonEvent.toString());
            ToastUtils.getInstance().showGlobalLong("对方已挂断视频");
            // The toast shows for every hang-up notice, but only a notice matching the current
            // chat id closes the screen.
            if (AVChatCommonEvent.getChatId() == avChatData.getChatId()) {
                handleClose();
            }
        }
    };

    /**
     * Registered in registerObserves and removed in onCallEstablished. When the callee does not
     * answer, it plays a tone and hangs up after the four-second delay.
     */
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            Log.d(TAG,"TimeoutObserver onEvent:拨打超时");
            Log.d( TAG, "超时监听");
            ToastUtils.getInstance().showGlobalShort("对方暂时无人接听");
            VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.NO_RESPONSE);
            delayHangupThread.start();
        }
    };

    // 用户状态变化
    Observer<StatusCode> userStatusObserver=new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            // Only a status for which wontAutoLogin() returns true ends the call. Any other status
            // change is ignored.
            if (code.wontAutoLogin()) {
                Log.d(TAG, "StatusCode onEvent:" + code);
                VideoCallActivity.this.hangUp();
            }
        }
    };

    private void requestPermission() {
        // Runtime permission requests exist from API 23 (M) onward. On older versions they are
        // granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSION,VIDEO_PERMISSIONS_CODE);
        }
    }

    private void dismissKeyguard() {
        // Keeps the screen on, turns it on, shows the window over the lock screen and dismisses
        // the keyguard, so a call can be shown on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void initUI() {
        avChatSurfaceViewRendererLarge = findViewById(R.id.asf_large);
        avChatSurfaceViewRendererSmall = findViewById(R.id.asf_small);
        // Both renderers are SurfaceViews. Putting the small one on top keeps the overlapping
        // preview from being drawn under the large one.
        avChatSurfaceViewRendererSmall.setZOrderOnTop(true);
        tvAccount = findViewById(R.id.friend_account);
        tvCalingState = findViewById(R.id.calling_state);
        tvName = findViewById(R.id.name);
        tvAudioTip = findViewById(R.id.audio_tip);
        tvVideoTip = findViewById(R.id.video_tip);

        tvHangupTip = findViewById(R.id.hangup_tip);
        tvSwitchTip=findViewById(R.id.switch_tip);
        tvNetState = findViewById(R.id.net_state);
        btnVideoClose = findViewById(R.id.video_close);
        btnAudioClose = findViewById(R.id.audio_close);
        btnHangup = findViewById(R.id.hangup);
        btnSwitch = findViewById(R.id.switc);
        imgMyViedioTip=findViewById(R.id.my_video_tip);
        imgOppositeAudioTip=findViewById(R.id.opposite_audio_tip);
        imgOppositeVideoTip=findViewById(R.id.opposite_video_tip);
        lytime = findViewById(R.id.time_group);
        time = findViewById(R.id.avchat_time);

        // The nickname falls back to an empty string. registerCode stays null when FRIEND_ID is
        // missing.
        nickname = getIntent().hasExtra(NICKNAME) ? getIntent().getStringExtra(NICKNAME) : "";
        registerCode = getIntent().getStringExtra(FRIEND_ID);
        int source = getIntent().getIntExtra(KEY_SOURCE, -1);
        // The incoming branch hides the caller labels and accepts at once. The outgoing branch
        // shows the friend's code and nickname, sends the TV push, and then dials.
        switch (source) {
            case FROM_BROADCASTRECEIVER:
                receiveInComingCall();
                tvAccount.setVisibility(View.INVISIBLE);
                tvCalingState.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                break;
            case FROM_INTERNAL:
                account = getIntent().hasExtra(FRIEND_ACCOUNT) ? getIntent().getStringExtra(FRIEND_ACCOUNT) : "";
                tvAccount.setText(registerCode + "");
                tvName.setText(nickname);
                // The push is a separate repository request whose result is only logged, so the
                // call is placed whether the push succeeds or not.
                pushToTv();
                outGoingCalling(account, AVChatType.VIDEO);
                break;

        }

    }

    private void registerObserves(boolean register) {
        // Registers or unregisters the six observers with the same flag, which keeps
        // onCreate(true) and onDestroy(false) symmetric.
        AVChatManager.getInstance().observeCalleeAckNotification(ackbserver, register);
        AVChatManager.getInstance().observeAVChatState(avchatStateObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver,register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver,register);
    }

    private void initListener() {
        btnHangup.setOnClickListener(btnHangupListener);
        btnSwitch.setOnClickListener(btnSwitchListener);
        btnVideoClose.setOnClickListener(btnVideoCloseListener);
        btnAudioClose.setOnClickListener(btnAudioCloseListener);
    }

    private void receiveInComingCall() {
        Log.d(TAG, "receiveInComingCall");

        // Order for answering: enable RTC, attach a capturer, set parameters, enable video, render
        // the preview on the large view, and only then accept2.
        callingState = AVChatType.VIDEO;
        avChatData = (AVChatData) getIntent().getSerializableExtra(KRY_CALL_CONFIG);
        //开启rtc
        AVChatManager.getInstance().enableRtc();
        // A capturer is created only once per activity. outGoingCalling uses the same guard.
        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }
        initParameters();
        //开启视频
        AVChatManager.getInstance().enableVideo();
        //初始化视频显示界面
        AVChatManager.getInstance().setupLocalVideoRender(avChatSurfaceViewRendererLarge, false, 2);
        AVChatManager.getInstance().startVideoPreview();

        //同意接听
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "receiveInComingCall onSuccess");
                UMengStatisticsManager.getInstance().answerCallResult(context,"接听成功");
                isCalling = true;
            }

            @Override
            public void onFailed(int i) {

                Log.d(TAG, "receiveInComingCall onFailed" + i);
                Log.d(TAG, "onFailed: ");
                if(i==-1){ToastUtils.getInstance().showGlobalShort("本地音频启动失败");}else {
                    ToastUtils.getInstance().showGlobalShort("建立连接失败");
                }
                Log.e(TAG, "accept onFailed->" + i);
                hangUp();
                UMengStatisticsManager.getInstance().answerCallResult(context,"接听失败"+i);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "receiveInComingCall onException" + throwable.toString());
                hangUp();
                UMengStatisticsManager.getInstance().answerCallResult(context,"接听失败"+throwable.getMessage());
            }
        });
    }

    private void pushToTv() {
        Repository.get(VideoCallRepository.class)
                .pushToTv(registerCode)
                .setCallback(new RepositoryCallback.Default<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        Log.d(TAG, "onSuccess: " + data);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        Log.d(TAG, "onException: " + t.toString());
                    }
                });
    }

    /**
     * Plays the connecting tone, prepares RTC and video the same way as the answering path, then
     * dials one second later.
     */
    private void outGoingCalling(final String account, final AVChatType callTypeEnum) {
        Log.d(TAG, "outGoingCalling:" + account);
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.CONNECTING);
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.extendMessage = "没有";
        notifyOption.apnsInuse = true;
        notifyOption.forceKeepCalling = true;

        AVChatManager.getInstance().enableRtc();
        // Any type other than VIDEO is stored as AUDIO. The only caller passes VIDEO.
        callingState = callTypeEnum == AVChatType.VIDEO ? AVChatType.VIDEO : AVChatType.AUDIO;

        initParameters();

        if (callTypeEnum == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            if (mVideoCapturer == null) {
                mVideoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
                AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
            }
            AVChatManager.getInstance().setupLocalVideoRender(avChatSurfaceViewRendererLarge, false, 2);
            AVChatManager.getInstance().startVideoPreview();

        }
        // postDelayed on a view runs the Runnable on the main thread after 1000 ms. avChatData is
        // set only when call2 succeeds, so a hang-up during this second finds it null and closes
        // only locally.
        btnVideoClose.postDelayed(new Runnable() {
            @Override
            public void run() {
                AVChatManager.getInstance().call2(account, callTypeEnum, notifyOption, new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData avChatData) {
                        Log.d(TAG, "outGoingCalling onSuccess:" + avChatData.toString());
                        VideoCallActivity.this.avChatData = avChatData;
                        Log.e("AVChatData", avChatData.toString());

                        UMengStatisticsManager.getInstance().callResult(context,"成功");
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.d(TAG, "outGoingCalling onFailed:" + i);
                        // Code 403 shows a missing-permission toast, and every other code shows a
                        // peer-offline toast. Both close locally through handleClose because no
                        // chat was set up.
                        if(i==403){ToastUtils.getInstance().showGlobalShort("缺少权限");}else {
                            ToastUtils.getInstance().showGlobalShort("对方不在线");
                        }
                        handleClose();
                        UMengStatisticsManager.getInstance().callResult(context,"失败"+i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.d(TAG, "outGoingCalling onException:" + throwable.toString());
                        ToastUtils.getInstance().showGlobalShort("发生异常:"+throwable.getMessage());
                        handleClose();
                        UMengStatisticsManager.getInstance().callResult(context,"失败"+throwable.getMessage());
                    }
                });
            }
        }, 1000);
    }

    /**
     * Guarded by destroyRTC, so a second call returns at once. The first call runs closeSessions.
     */
    private void handleClose() {
        if (this.destroyRTC) {
            return;
        }
        this.destroyRTC = true;

        closeSessions();
    }

    private void closeSessions() {
        // Reset before finish, so onDestroy sees UNKNOWN and does not call hangUp.
        callingState = AVChatType.UNKNOWN;
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        //关闭rtc清空状态并释放资源
        AVChatManager.getInstance().disableRtc();

        finish();
    }

    /**
     * With a known chat, stops local video, sends hangUp2 (its result is only logged), disables
     * RTC, resets the state and finishes. Without chat data it falls back to handleClose.
     */
    private void hangUp(){
        if (avChatData == null) {
            handleClose();
            return;
        }
        Log.d(TAG, "hangUp: ");
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "hangUp2 onSuccess");
            }

            @Override
            public void onFailed(int i) {
                Log.d(TAG, "hangUp2 onFailed: " + i);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "hangUp2 onException: " + throwable);
            }
        });
        // RTC is disabled right after hangUp2 is issued, without waiting for its callback.
        AVChatManager.getInstance().disableRtc();

        // Resetting the state here keeps onDestroy from calling hangUp a second time.
        callingState = AVChatType.UNKNOWN;
        finish();
    }

    private void switchCamera() {
        // mVideoCapturer is assigned only in receiveInComingCall and outGoingCalling.
        mVideoCapturer.switchCamera();
    }

    private void videoClose() {
        // Reads the SDK's local-video mute flag each time rather than keeping a field, then flips
        // it and updates the button icon, label and views to match.
        if (!AVChatManager.getInstance().isLocalVideoMuted()) {
            AVChatManager.getInstance().muteLocalVideo(true);
            btnVideoClose.setBackgroundResource(R.drawable.icon_avchat_camera_close);
            tvVideoTip.setText("打开摄像头");
            imgMyViedioTip.setVisibility(View.VISIBLE);
            avChatSurfaceViewRendererSmall.setVisibility(View.INVISIBLE);
            // Before connection the local preview is on the large view, so muting paints the
            // placeholder colour there. After connection only the small view is hidden.
            if(!isConnect) {
                avChatSurfaceViewRendererLarge.setBackgroundResource(R.color.color_video_call_asf_bg);
            }
        } else {
            AVChatManager.getInstance().muteLocalVideo(false);
            tvVideoTip.setText("关闭摄像头");
            btnVideoClose.setBackgroundResource(R.drawable.icon_avchat_camera_open);
            imgMyViedioTip.setVisibility(View.INVISIBLE);
            avChatSurfaceViewRendererSmall.setVisibility(View.VISIBLE);
            // Before connection, unmuting keeps the small view and the icon GONE, because the
            // preview is still on the large view, and clears the placeholder background.
            if(!isConnect) {
                avChatSurfaceViewRendererSmall.setVisibility(View.GONE);
                imgMyViedioTip.setVisibility(View.GONE);
                avChatSurfaceViewRendererLarge.setBackground(null);
            }

        }
    }

    private void audioClose() {
        // The video quality is read only for logging.
        Integer quality = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_VIDEO_QUALITY);
        Log.e(TAG,"视频质量等级"+quality);
        if (!AVChatManager.getInstance().isLocalAudioMuted()) {
            // Toggles local audio from the SDK's mute flag and swaps the button icon and label to
            // match.
            AVChatManager.getInstance().muteLocalAudio(true);
            btnAudioClose.setBackgroundResource(R.drawable.icon_avchat_mute);
            tvAudioTip.setText("取消静音");
        } else {
            AVChatManager.getInstance().muteLocalAudio(false);
            btnAudioClose.setBackgroundResource(R.drawable.icon_avchat_unmute);
            tvAudioTip.setText("静音");
        }
    }

    /**
     * Each button listener performs its action and then records the click, together with
     * isCalling, in statistics.
     */
    private View.OnClickListener btnHangupListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hangUp();
            UMengStatisticsManager.getInstance().callingButtonClick(context,isCalling,"挂断");
        }
    };


    private View.OnClickListener btnSwitchListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchCamera();
            UMengStatisticsManager.getInstance().callingButtonClick(context,isCalling,"切换摄像头");
        }
    };

    private View.OnClickListener btnVideoCloseListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoClose();
            UMengStatisticsManager.getInstance().callingButtonClick(context,isCalling,"关闭摄像头");
        }
    };

    private View.OnClickListener btnAudioCloseListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            audioClose();
            UMengStatisticsManager.getInstance().callingButtonClick(context,isCalling,"关闭语音");
        }
    };

    /**
     * Hiding uses GONE for the buttons but INVISIBLE for the labels and the timer group, so those
     * keep their layout space. Keeping lytime non-GONE also keeps taps working in onTouchEvent.
     */
    private void showOrHideAvChatUI(boolean isShow) {
        if(isShow){
            btnAudioClose.setVisibility(View.VISIBLE);
            btnVideoClose.setVisibility(View.VISIBLE);
            btnSwitch.setVisibility(View.VISIBLE);
            btnHangup.setVisibility(View.VISIBLE);
            lytime.setVisibility(View.VISIBLE);
            tvSwitchTip.setVisibility(View.VISIBLE);

            tvAudioTip.setVisibility(View.VISIBLE);
            tvVideoTip.setVisibility(View.VISIBLE);
            tvHangupTip.setVisibility(View.VISIBLE);

        }else {
            btnAudioClose.setVisibility(View.GONE);
            btnVideoClose.setVisibility(View.GONE);
            btnHangup.setVisibility(View.GONE);
            btnSwitch.setVisibility(View.GONE);
            lytime.setVisibility(View.INVISIBLE);

            tvSwitchTip.setVisibility(View.INVISIBLE);
            tvAudioTip.setVisibility(View.INVISIBLE);
            tvVideoTip.setVisibility(View.INVISIBLE);
            tvHangupTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called before enableVideo in both call paths. The max bitrate is 5 * 1024 * 1024 =
     * 5,242,880.
     */
    private void initParameters() {
        //视频相关设置
        AVChatParameters parameters = new AVChatParameters();
        parameters.set(AVChatParameters.KEY_VIDEO_QUALITY, 7);
        parameters.set(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY, 7);
        parameters.set(AVChatParameters.KEY_VIDEO_FRAME_RATE, 30);
        parameters.set(AVChatParameters.KEY_VIDEO_MAX_BITRATE, 5 * 1024 * 1024);
        parameters.set(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 1);
        parameters.set(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        AVChatManager.getInstance().setParameters(parameters);
    }


    /**
     * notifier is null only before onCreate assigns it.
     */
    private void activeCallingNotifier() {
        if (notifier != null) {
            notifier.activeCallingNotification(true);
        }
    }
    private void cancelCallingNotifier() {
        if (notifier != null) {
            notifier.activeCallingNotification(false);
        }
    }
    /**
     * Holds the activity through a WeakReference, so a pending delayed message does not keep the
     * activity reachable.
     */
    class ViewControlHanlder extends Handler {
        private final int MSG_HIDE=1;
        private WeakReference<VideoCallActivity>  weakRef;
        ViewControlHanlder(VideoCallActivity activity){
            weakRef = new WeakReference<VideoCallActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCallActivity activity = weakRef.get();
            super.handleMessage(msg);
            // Only MSG_HIDE_AVCHAT_UI is handled, and it hides the call controls.
            switch (msg.what){
                case MSG_HIDE_AVCHAT_UI:
                    activity.showOrHideAvChatUI(false);
                    break;
            }

        }

        private void sendHideControllMessage() {
            obtainMessage(MSG_HIDE).sendToTarget();
        }
    }

    /**
     * Waits four seconds, then closes locally. An interrupt only cuts the wait short, and
     * handleClose still runs.
     */
    private class DelayCloseSessionThread extends Thread{
        @Override
        public void run() {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handleClose();
        }
    }
    /**
     * Waits four seconds, then calls hangUp. An interrupt only cuts the wait short, and the
     * hang-up still runs.
     */
    private class DelayHangupThread extends Thread{
        @Override
        public void run() {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hangUp();
        }
    }

    private void sendCustomNotification() {
        Log.d(TAG, "sendCustomNotification");
        // Reads the logged-in account from UserInfoCenter. The two payloads differ only in their
        // first argument and their last string.
        YunXinUserInfo userInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
        // 通知内容只被构建，不会发送
        CustomNotificationContent data = new CustomNotificationContent
                (6,
                        String.valueOf(userInfo.yxAccountId),
                        userInfo.yxRegisterCode,
                        userInfo.yxOpenId, "");
        CustomNotificationContent end_data = new CustomNotificationContent
                (7,
                        String.valueOf(userInfo.yxAccountId),
                        userInfo.yxRegisterCode,
                        userInfo.yxOpenId, "1");
    }
}
