/*
 * Runs a one-way home-monitoring video call in which the phone calls a TV account, shows the TV's
 * camera feed, and sends remote-control notifications (mute, camera direction, rotatability query)
 * to that same account. onCreate wires SDK observers and EventBus, asks for monitoring authority,
 * places the call and pushes a wake-up request. The callee ack, first-frame and timeout observers
 * then move the call through ringing, camera start and streaming. Every exit path ends in hangUp,
 * which the isHangUp flag makes run its teardown once, including the call from onDestroy after
 * finish. A single renderer is moved between the portrait and landscape layouts, and the
 * orientation field records which layout is showing.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.views.SDialog;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.event.HomeMonitorRefusedEvent;
import com.selsarix.tvpi.event.TVCameraRotatableEvent;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.controll.NotificationManager;
import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.selsarix.tvpi.module.videocall.interfaces.IMonitorListener;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.model.CameraStatus;
import com.selsarix.tvpi.module.videocall.observer.AVChatTimeoutObserver;
import com.selsarix.tvpi.module.videocall.observer.ActivateCameraTimeoutObserver;
import com.selsarix.tvpi.module.videocall.observer.SimpleAVChatStateObserver;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpi.module.videocall.widget.MonitorLandscapeUI;
import com.selsarix.tvpi.module.videocall.widget.MonitorPortraitUI;
import com.selsarix.tvpi.util.FileUtils;
import com.selsarix.tvpi.util.ResourcesUtil;
import com.selsarix.tvpi.util.StatusBarHelper;
import com.selsarix.tvpi.view.CommonDialog;
import com.selsarix.tvpilib.R;
import com.selsarix.yunxin.INotification;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMonitorActivity extends BaseActivity implements IMonitorListener {

    private static final String TAG = HomeMonitorActivity.class.getSimpleName();

    private static final int PORTRAIT = 1;

    private static final int LANDSCAPE = 2;

    /**
     * Peer account passed to call2 and used as the target of every control notification; read from
     * the "yxOpenId" extra.
     */
    private String yxOpenId;

    /**
     * Read from the "yxRegisterCode" extra and used only by pushToTv.
     */
    private String yxRegisterCode;

    /**
     * Set to VIDEO before dialing and to UNKNOWN during local teardown.
     */
    private AVChatType callingState = AVChatType.VIDEO;

    /**
     * Created on the first callTv and kept, so the capturer is set up with the SDK once per
     * activity.
     */
    private AVChatCameraCapturer videoCapturer;

    /**
     * One-shot guard for hangUp: the first call tears down and finishes, and later calls (from
     * onDestroy, hangUpDelay, observers) return at once.
     */
    private boolean isHangUp = false;
    private boolean isTVMute = false;
    private boolean isAudioOpen = false;

    /**
     * While true, a peer leave or peer hang-up does not end the call; set by onCameraStatusChange
     * through setLockState.
     */
    private boolean isCameraLock = false;

    /**
     * Non-null only after call2 succeeds. Its chat id filters hang-up events, and its presence
     * decides whether hangUp also sends a remote hang-up.
     */
    private AVChatData avChatData;

    private MonitorPortraitUI monitorPortraitUI;
    private MonitorLandscapeUI monitorLandscapeUI;
    private AVChatSurfaceViewRenderer renderer;

    private SDialog dialog;

    /**
     * Starts as LANDSCAPE but becomes PORTRAIT in initView. setLockState uses it to pick which
     * layout receives the lock state.
     */
    private int orientation = LANDSCAPE;

    private CommonDialog exitDialog;

    /**
     * Puts both ids under the same extra keys that onCreate reads back.
     */
    public static void start(Context context, String trtcOpenId, String trtcRegisterCode) {
        Intent intent = new Intent(context, HomeMonitorActivity.class);
        intent.putExtra("yxOpenId", trtcOpenId);
        intent.putExtra("yxRegisterCode", trtcRegisterCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_home_monitoring, null);

        setContentView(rootView);
        StatusBarHelper.translucent(this);
        StatusBarHelper.setStatusBarLightMode(this);

        // If an extra is missing, the field stays null and is passed on as null to the UIs, call2
        // and the notifications.
        if (getIntent() != null) {
            yxOpenId = getIntent().getStringExtra("yxOpenId");
            yxRegisterCode = getIntent().getStringExtra("yxRegisterCode");
        }

        // Builds the layouts before callTv, whose loading spinner is shown on the portrait layout.
        initView(rootView);

        // Cleared again in hangupUnconnected, so the flag stays true for as long as this screen
        // holds a call.
        AVChatState.getInstance().setAVChatting(true);

        registerObserves(true);
        // Needed for the two @Subscribe onEvent handlers at the bottom of the class.
        EventBus.getDefault().register(this);
        VideoCallManager.getInstance().registerMonitor(this);
        sendHomeMonitorNotification();

        callTv();

        pushToTv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserves(false);
        EventBus.getDefault().unregister(this);
        VideoCallSoundPlayer.instance().stop();
        // After finish this usually returns at once on the isHangUp guard; if the activity is
        // destroyed some other way, it still releases the call.
        hangUp();
        ActivateCameraTimeoutObserver.getInstance().observeActivateCameraTimeoutNotification(activateCameraObserver, false);
    }

    @Override
    public void onBackPressed() {
        // Back from landscape switches to portrait instead of leaving. From portrait it asks for
        // confirmation. If the requested orientation is neither value, back does nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showPortraitUI();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // The dialog is created lazily once and reused on later back presses.
            if (exitDialog == null) {
                exitDialog = new CommonDialog(this, "是否要退出家庭看护", "取消", "退出",
                        new CommonDialog.OnSureButtonClick() {
                            @Override
                            public void onClick(View view) {
                                hangUp();
                            }
                        });
            }
            exitDialog.show();
        }
    }

    // 看护界面初始化
    private void initView(View rootView) {
        // One renderer serves both layouts; showPortraitUI and showLandscapeUI detach it from one
        // before attaching it to the other.
        renderer = new AVChatSurfaceViewRenderer(this);
        monitorPortraitUI = new MonitorPortraitUI(rootView, yxOpenId, this);
        monitorLandscapeUI = new MonitorLandscapeUI(rootView, yxOpenId, this);
        showPortraitUI();
    }

    /**
     * Used with true in onCreate and false in onDestroy so both calls add and remove the same set
     * of observers. The dial timeout registered here is also removed early once the callee agrees.
     */
    private void registerObserves(boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(avChatCalleeAckObserver, register); // 对方的响应
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);

        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, false);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: " + newConfig.orientation);
        // Any orientation other than portrait, including undefined, shows the landscape layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitUI();
        } else {
            showLandscapeUI();
        }
    }

    /**
     * Detaches first, because the single renderer cannot be attached to both layouts. It also
     * reapplies isCameraLock, since setLockState only updates the layout shown at the time.
     */
    public void showPortraitUI() {
        orientation = PORTRAIT;
        monitorLandscapeUI.detachSurfaceView();
        monitorLandscapeUI.setRootVisibility(View.GONE);

        monitorPortraitUI.attachSurfaceView(renderer);
        monitorPortraitUI.setRootVisibility(View.VISIBLE);
        monitorPortraitUI.setLockState(isCameraLock);
    }

    /**
     * Same steps as showPortraitUI, but any exception while swapping layouts is only printed, and
     * the screen keeps whatever state was reached.
     */
    public void showLandscapeUI() {
        try {
            orientation = LANDSCAPE;
            monitorPortraitUI.detachSurfaceView();
            monitorPortraitUI.setRootVisibility(View.GONE);

            monitorLandscapeUI.attachSurfaceView(renderer);
            monitorLandscapeUI.setRootVisibility(View.VISIBLE);
            monitorLandscapeUI.setLockState(isCameraLock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callTv() {
        // The spinner stays up until onFirstVideoFrameAvailable hides it, or the screen closes.
        showLoadingProgress();

        AVChatNotifyOption option = new AVChatNotifyOption();

        String phone = UserInfoCenter.getInstance().getYunXinUserInfo().yxRegisterCode;
        // The caller identifies itself with the logged-in user's register code after the
        // "HomeCare|" prefix.
        option.extendMessage = "HomeCare|" + phone;
        option.apnsInuse = false; // 是否需要推送消息给对方
        option.forceKeepCalling = true; // 聊天异常时是否需要保持通话

        AVChatManager.getInstance().enableRtc();
        callingState = AVChatType.VIDEO;
        // 设置视频编码参数
        AVChatParameters avChatParameters = new AVChatParameters();
        avChatParameters.set(AVChatParameters.KEY_VIDEO_QUALITY, 7);
        avChatParameters.set(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY, 7);
        avChatParameters.set(AVChatParameters.KEY_VIDEO_FRAME_RATE, 30);
        // 5 * 1024 * 1024 gives a cap of 5,242,880.
        avChatParameters.set(AVChatParameters.KEY_VIDEO_MAX_BITRATE, 5 * 1024 * 1024);
        avChatParameters.set(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        AVChatManager.getInstance().setParameters(avChatParameters);

        // callingState was set to VIDEO just above, so this branch is always taken here.
        if (callingState == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            if (videoCapturer == null) {
                videoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
                AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
            }
        }
        AVChatManager.getInstance().call2(yxOpenId, callingState, option, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                Log.d(TAG, "onSuccess: " + data.toString());
                // Storing the call data is what later makes hangUp send a remote hang-up and lets
                // callHangupObserver match chat ids.
                avChatData = data;
            }

            @Override
            public void onFailed(int code) {
                Log.w(TAG, "onFailed: " + code);
                // 403 gets a missing-permission toast; every other failure code is reported as the
                // peer being offline.
                if (code == 403) {
                    ToastUtils.getInstance().showGlobalShort("缺少权限");
                } else {
                    ToastUtils.getInstance().showGlobalShort("对方不在线");
                }
                hangUp();
            }

            @Override
            public void onException(Throwable e) {
                Log.w(TAG, "onException: " + e.toString());
                ToastUtils.getInstance().showGlobalShort("发生异常:" + e.getMessage());
                hangUp();
            }
        });
    }

    private Observer<AVChatCalleeAckEvent> avChatCalleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            Log.d(TAG, "onEvent:" + ackInfo.toString());
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) { // 对方正忙
                ToastUtils.getInstance().showGlobalLong("对方正忙 请稍后再拨");
                VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.PEER_BUSY);
                // Hangs up 300 ms later on the main thread instead of at once.
                hangUpDelay();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) { // 接听
                Log.e(TAG, "同意接听");
                monitorPortraitUI.setConnectedTip();

                // 接听成功之后，需要静音和关闭本地视频采集
                AVChatManager.getInstance().muteLocalAudio(true);
                // After this, local audio stays muted until toggleAudio opens it; isAudioOpen
                // starts false to match.
                AVChatManager.getInstance().muteLocalVideo(true);

                // Swaps the dial timeout for a camera-start timeout, which
                // onFirstVideoFrameAvailable cancels once video arrives.
                AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
                ActivateCameraTimeoutObserver.getInstance().observeActivateCameraTimeoutNotification(activateCameraObserver, true);

            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) { // 拒绝接听
                ToastUtils.getInstance().showGlobalLong("对方拒绝接听");
                // Finishes without calling hangUp directly; onDestroy then runs hangUp to release
                // the SDK.
                finish();
            }
        }
    };

    private SimpleAVChatStateObserver avChatStateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onUserJoined(String account) {
            Log.d(TAG, "onUserJoined" + account);
            renderer.setBackground(null);
            AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 2);
            AVChatManager.getInstance().setSpeaker(true);
        }

        @Override
        public void onFirstVideoFrameAvailable(String account) {
            super.onFirstVideoFrameAvailable(account);
            Log.d(TAG, "onFirstVideoFrameAvailable: ");
            hideLoadingProgress();

            monitorPortraitUI.setImageEnable();

            // Once video flows, the TV is asked whether its camera can rotate and is told to mute.
            // isTVMute becomes true only if that request succeeds.
            sendTVCameraRotatableNotification();
            sendTvMuteNotification(true);

            // Cancels the camera-start timeout registered when the callee agreed.
            ActivateCameraTimeoutObserver.getInstance().observeActivateCameraTimeoutNotification(activateCameraObserver, false);
        }

        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {
            super.onTakeSnapshotResult(account, success, file);

            Log.d(TAG, "onTakeSnapshotResult: account" + account + success + file);


            if (success) {
                // Snapshots are copied into a fixed folder on external storage. If the folder
                // cannot be created, the method returns with no toast.
                String dir = Environment.getExternalStorageDirectory().getPath() + "/tvpi/tvshot/";
                if (!FileUtils.createDirectory(dir)) {
                    return;
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String date1 = sdf.format(new Date());
                    // Names the file tvshot- plus a 14-digit yyyyMMddHHmmss timestamp and .jpg, so
                    // two shots in the same second share a name.
                    String filePath = dir + "tvshot-" + date1 + ".jpg";
                    FileUtils.copyFile(file, filePath);
                    ToastUtils.getInstance().showGlobalLong("截图已保存到图库");
                    // The media-scanner broadcast makes the copied file visible to gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                }
            } else {
                ToastUtils.getInstance().showGlobalLong("截图失败");
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            super.onUserLeave(account, event);

            // While the TV camera is locked or detached, a peer leaving is tolerated, so the lock
            // dialog stays in control of ending the call.
            if (!isCameraLock) {
                ToastUtils.getInstance().showGlobalLong("连接超时");
                hangUp();
            }
        }
    };

    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // Ignores hang-ups for other chats and any that arrive before call2 succeeded, when
            // avChatData is still null.
            if (avChatData != null && avChatHangUpInfo.getChatId() == avChatData.getChatId()) {
                if (!isCameraLock) {
                    ToastUtils.getInstance().showGlobalLong("对方已挂断视频");
                    hangUp();
                }
            }
        }
    };

    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            Log.d(TAG, "拨打超时");
            ToastUtils.getInstance().showGlobalShort("电视机离线，无法使用家庭看护");
            hangUp();
        }
    };

    Observer<Integer> activateCameraObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            Log.d(TAG, "启动摄像头超时");
            ToastUtils.getInstance().showGlobalLong("无法接通，请稍后再试");
            finish();
        }
    };

    // 用户在线状态变更通知
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // 判断用户是否需要重新登录
            if (status.wontAutoLogin()) {
                hangUp();
            }
        }
    };

    private void hangUpDelay() {
        // Posted to the main looper; if hangUp has already run by then, the guard makes this a
        // no-op.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hangUp();
            }
        }, 300);
    }

    // 挂断
    public void hangUp() {
        if (isHangUp)
            return;
        isHangUp = true;

        // Chooses the path by whether call2 returned call data, not by whether the callee ever
        // answered.
        if (avChatData == null) {
            hangupUnconnected();
        } else {
            hangupConnected();
        }
    }

    private void hangupConnected() {
        // The result of the remote hang-up is only logged. Local teardown below runs at once
        // without waiting for it.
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
        hangupUnconnected();
    }

    private void hangupUnconnected() {
        // 关掉自己的音视频
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
        callingState = AVChatType.UNKNOWN;
        AVChatState.getInstance().setAVChatting(false);
        finish();
    }

    /**
     * 开启、关闭电视音频
     */
    public void toggleMute() {
        // Flips the flag before the request. sendTvMuteNotification then sets it to the requested
        // value on success or its opposite on failure, which gives the same value either way.
        isTVMute = !isTVMute;
        sendTvMuteNotification(isTVMute);
    }

    /**
     * 开启、关闭自己的音频
     */
    public void toggleAudio() {
        // Local mute follows the new flag at once. The notification callback confirms it or flips
        // both back.
        isAudioOpen = !isAudioOpen;
        AVChatManager.getInstance().muteLocalAudio(!isAudioOpen);
        sendTVMuteNotificationFromAudio(isAudioOpen);
    }

    private void showLoadingProgress() {
        if (monitorPortraitUI != null) {
            monitorPortraitUI.showProgress();
        }
    }

    private void hideLoadingProgress() {
        if (monitorPortraitUI != null) {
            monitorPortraitUI.dismissProgress();
        }
    }

    private void sendHomeMonitorNotification() {
        NotificationManager.getInstance().sendHomeMonitorAuthority(yxOpenId, new INotification.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(Throwable throwable) {
                ToastUtils.getInstance().showGlobalLong("发送请求授权失败");
                finish();

            }
        });
    }

    /**
     * Example: isTVMute false, toggleMute sends mute=true as 1. On success isTVMute is true and
     * both layouts' mute icons update; on failure it is false and the icons stay unchanged.
     */
    private void sendTvMuteNotification(final boolean mute) {
        Log.d(TAG, "sendTvMuteNotification" + mute);
        NotificationManager.getInstance().sendControlMute(yxOpenId, mute ? 1 : 0, new INotification.Callback() {
            @Override
            public void onSuccess() {
                isTVMute = mute;
                monitorPortraitUI.setMuteIconBackground(isTVMute);
                monitorLandscapeUI.setMuteIconBackground(isTVMute);
            }

            @Override
            public void onFailed(Throwable throwable) {
                isTVMute = !mute;
            }
        });
    }

    private void sendTVMuteNotificationFromAudio(final boolean audioOpen) {
        Log.d(TAG, "sendTVMuteNotificationFromAudio: " + audioOpen);

        // The TV mute value sent is the inverse of the audio flag that toggleAudio has just set:
        // opening the mic sends 0, closing it sends 1.
        NotificationManager.getInstance().sendControlMute(yxOpenId, isAudioOpen ? 0 : 1, new INotification.Callback() {
            @Override
            public void onSuccess() {
                // On success both flags are applied to both layouts, so the icons stay correct
                // after a rotation.
                isTVMute = !audioOpen;
                monitorPortraitUI.setMuteIconBackground(isTVMute);
                monitorLandscapeUI.setMuteIconBackground(isTVMute);

                isAudioOpen = audioOpen;
                monitorPortraitUI.setAudioIconBackground(isAudioOpen);
                monitorLandscapeUI.setAudioIconBackground(isAudioOpen);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // toggleAudio has already flipped isAudioOpen and the local mute before this
                // request. On failure the flag is flipped back and isTVMute takes its opposite
                // value. The SDK's local mute is restored to match the flag.
                isTVMute = audioOpen;
                isAudioOpen = !isAudioOpen;
                AVChatManager.getInstance().muteLocalAudio(!isAudioOpen);
            }
        });
    }


    /**
     * Sent once per first video frame, asking the TV about its camera.
     */
    private void sendTVCameraRotatableNotification() {
        NotificationManager.getInstance().sendIsCameraRotatable(yxOpenId);
    }

    public void sendTVCameraControlNotification(final boolean left) {
        // left=true sends direction 0; any other press sends 2.
        NotificationManager.getInstance().sendControlCameraDirection(yxOpenId, left ? 0 : 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeMonitorRefusedEvent event) {
        ToastUtils.getInstance().showGlobalLong("家庭看护授权被拒绝");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TVCameraRotatableEvent event) {
        // Both layouts are updated, so the control visibility survives a rotation without being
        // reapplied.
        monitorPortraitUI.setCameraRotateControlLayoutVisible(event.isRotatable ? View.VISIBLE : View.GONE);
        monitorLandscapeUI.setCameraRotateControlLayoutVisible(event.isRotatable ? View.VISIBLE : View.GONE);
    }

    private void pushToTv() {

        // The outcome is only logged; a failed push does not stop the call that callTv has already
        // started.
        Repository.get(VideoCallRepository.class).pushToTv(yxRegisterCode).setCallback(new RepositoryCallback.Default<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d(TAG, "pushToTv onSuccess: " + aBoolean);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.d(TAG, "pushToTv onException: " + throwable.toString());
            }
        });
    }

    @Override
    public void onCameraStatusChange(String channel, String account, CameraStatus status) {
        // Detach and Lock both lock the screen and show a quit dialog. Every other status unlocks
        // and dismisses the dialog if it is showing.
        if (status == CameraStatus.Detach || status == CameraStatus.Lock) {
            setLockState(true);

            if (dialog == null) {
                // Built once and reused. Its OK button hangs up, and it is not cancelled by
                // touching outside it.
                dialog = new SDialog(this, getShowText(R.string.home_monitor_lock), getShowText(R.string.home_monitor_quit), new SDialog.SDialogListener() {
                    @Override
                    public void onOK() {
                        hangUp();
                    }
                });
            }
            if (!dialog.isShowing()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            setLockState(false);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    private void setLockState(boolean isLock) {
        this.isCameraLock = isLock;
        // Only the layout currently shown gets the lock state.
        if (orientation == PORTRAIT) {
            monitorPortraitUI.setLockState(isCameraLock);
        } else if (orientation == LANDSCAPE) {
            monitorLandscapeUI.setLockState(isCameraLock);
        }
    }

    /**
     * Resolves a string resource for the lock dialog.
     */
    private String getShowText(int res_id) {
        return ResourcesUtil.getString(this, res_id);
    }
}
