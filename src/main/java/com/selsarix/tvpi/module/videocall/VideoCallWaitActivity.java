/*
 * Presents an incoming video call and lets the user answer or refuse it. setCallUserInfo fetches
 * the contact list, copies the matching contact's remark and register code into static fields, and
 * then calls receive. receive stores the call data and builds the notification. If the app is in
 * the background it only shows that notification; otherwise it rings, vibrates and starts this
 * activity. The activity reads the same static fields for its labels, then answers through
 * VideoCallActivity, refuses through hangUp2, or closes on a remote hangup or timeout event.
 * Observers registered in onCreate are removed in onDestroy, which also silences the ring and
 * vibration.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.publib.PublibHelper;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.controll.ShakeController;
import com.selsarix.tvpi.module.videocall.controll.UMengStatisticsManager;
import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.selsarix.tvpi.module.videocall.notification.VideoCallNotification;
import com.selsarix.tvpi.module.videocall.observer.AVChatTimeoutObserver;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpi.util.AppProcessUtil;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoCallWaitActivity extends AppCompatActivity {

    private String TAG = VideoCallWaitActivity.class.getSimpleName();

    private Button btnHangup;
    private Button btnReceive;

    private TextView tvAccount, tvName;
    /**
     * Static so the static entry points and the activity instance share one call; each receive
     * overwrites the previous call's data.
     */
    private static AVChatData mavChatData;
    /**
     * Per-instance guard that makes refusedCall run its hangup only once.
     */
    private boolean isRefused = false;
    private static String registerCode;
    private static String nickName;
    private Context context;
    /**
     * Created by receive. It stays null until a call arrives, so every use checks it first.
     */
    public static VideoCallNotification notifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_wait);
        // Lets the incoming call appear over the lock screen and wake the display, and keeps the
        // screen on while it rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // Registered with true here and removed with false in onDestroy, so each observer lives
        // exactly as long as this screen.
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, true, true);
        initUI();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the screen is visible the call notification is hidden; onStop shows it again if
        // the user leaves without answering.
        if (notifier != null) {
            notifier.activeCallNotification(false);
        }
        MobclickAgent.onPageStart(TAG);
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
        // Teardown runs on every exit path, including answering, refusing, a remote hangup and a
        // timeout, because each of them ends in finish.
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
        VideoCallSoundPlayer.instance().stop();
        ShakeController.getInstance().stop();
        if (notifier != null) {
            // Runs after any onStop re-show, so no call notification is left behind once the
            // screen is gone.
            notifier.activeCallNotification(false);
        }
        AVChatState.getInstance().setAVChatting(false);

    }

    private void initUI() {
        Log.e("VideoCallWaitActivity", nickName + registerCode);

        btnHangup = findViewById(R.id.hangup);
        btnReceive = findViewById(R.id.receive);
        tvAccount = findViewById(R.id.friend_account);
        tvName = findViewById(R.id.name);

        // The labels depend on setCallUserInfo having filled the static fields first. When no
        // contact matched, registerCode is null and String.valueOf renders it as the text "null".
        tvAccount.setText(String.valueOf(registerCode));
        tvName.setText(nickName);
    }

    private void initListener() {
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoCallActivity is started before finish, so the call screen takes over.
                // finish then triggers onDestroy, which stops the ringing.
                recieveCall();
                finish();
                UMengStatisticsManager.getInstance().callWaitClick(context, "接听");
            }
        });
        btnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hang-up button shares the refuse path with the back key.
                refusedCall(mavChatData);
                UMengStatisticsManager.getInstance().callWaitClick(context, "挂断");
            }
        });
    }


    /**
     * Entry point for an incoming call, normally reached from setCallUserInfo after nickName and
     * registerCode are set. It builds a new notifier on each call, replacing any earlier one.
     */
    public static void receive(Context context, AVChatData avChatData) {
        mavChatData = avChatData;
        notifier = new VideoCallNotification(context);
        String number = String.valueOf(registerCode);
        notifier.init(number, nickName);
        // In the background only the notification is activated. No ring, no vibration and no
        // activity start happen on this path.
        if (AppProcessUtil.isBackground(context)) {
            notifier.activeCallNotification(true);
        } else {
            // 音视频PUSH震动和铃声
            VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.RING);
            // The timing pattern is passed to ShakeController unchanged.
            ShakeController.getInstance().Vibrate(PublibHelper.getContext(), new long[]{800, 1000, 800, 1000, 800, 1000}, true);
            Log.e("VideoCallWaitActivity", nickName + registerCode);
            Intent intent2=new Intent(context, VideoCallWaitActivity.class);
            // NEW_TASK is required because context may not be an activity. SINGLE_TOP reuses an
            // instance already on top instead of stacking a second one.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent2);
        }

    }

    @Override
    public void onBackPressed() {
        // Pressing back refuses the call instead of just closing the screen, so the caller is not
        // left waiting.
        refusedCall(mavChatData);
    }

    private void recieveCall() {
        Intent intent = new Intent(this, VideoCallActivity.class);
        // Passes the stored call data and a source of 0 to VideoCallActivity under these extra
        // keys.
        intent.putExtra("SOURCE", 0);
        intent.putExtra("KEY_CALL_CONFIG", mavChatData);
        startActivity(intent);
    }


    private void refusedCall(final AVChatData data) {
        // Stops a second tap, or back after hang-up, from sending a second hangUp2.
        if (isRefused) return;

        Log.d(TAG, "refusedCall");
        Toast.makeText(VideoCallWaitActivity.this, "已经拒接", Toast.LENGTH_SHORT).show();

        VideoCallSoundPlayer.instance().stop();
        // The hangup is asynchronous and its callbacks only log. The screen finishes right away
        // without waiting for the result.
        AVChatManager.getInstance().hangUp2(data.getChatId(), new AVChatCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "refusedCall hangUp2 onSuccess" + data.getChatId());
            }

            @Override
            public void onFailed(int i) {
                Log.d(TAG, "refusedCall hangUp2 onFailed" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "refusedCall hangUp2 onException" + throwable.toString());
            }
        });
        isRefused = true;
        finish();
    }

    /**
     * Fires when the remote side cancels. It shows a global toast and closes the screen, which
     * then unregisters through onDestroy.
     */
    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatCommonEvent) {
            Log.e(TAG, "对方挂断");
            ToastUtils.getInstance().showGlobalLong("对方已取消视频");
            finish();
        }
    };

    /**
     * 超时处理
     */
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            // Closes the waiting screen when the timeout observer reports that the call request
            // has expired.
            ToastUtils.getInstance().showGlobalLong("请求视频超时");
            finish();
        }
    };

    /**
     * Looks up the caller among the contacts to fill the nickname and register code, then
     * announces the call. receive is called only from onSuccess. If no contact matches, the static
     * fields are left empty.
     */
    public static void setCallUserInfo(Context context, AVChatData avChatData) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        // Only onSuccess is overridden here, so receive runs only after the contact list arrives.
        Repository.get(VideoCallRepository.class).getContactsList(token).setCallback(new BaseRepositoryCallback<List<ContactsResp>>() {
            @Override
            public void onSuccess(List<ContactsResp> data) {
                // Cleared before the search so a caller from an earlier call is never reused.
                nickName = null;
                registerCode = null;
                for (ContactsResp resp : data) {
                    // Compares the caller's account with each contact's yxOpenId as a string. The
                    // first match wins because of the break.
                    if (avChatData.getAccount().equals(String.valueOf(resp.yxOpenId))) {
                        nickName = String.valueOf(resp.friendRemark);
                        registerCode = resp.yxRegisterCode;
                        break;
                    }
                }

                receive(context, avChatData);
            }
        });
    }

    /**
     * Silences an incoming call from outside the activity without finishing it. If receive never
     * ran, notifier is null and nothing happens.
     */
    public static void cancelCallNotifier() {
        if (notifier != null) {
            notifier.activeCallNotification(false);
            VideoCallSoundPlayer.instance().stop();
            ShakeController.getInstance().stop();
        }
    }

}
