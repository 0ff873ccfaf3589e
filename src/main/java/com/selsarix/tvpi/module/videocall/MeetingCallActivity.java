/*
 * Runs the multi-party video call screen: it either places a room call to the contacts passed in
 * the intent or joins an incoming room, handing the call container and a RoomChatUiContainer to
 * VideoCallManager. onCreate builds the views and loads the cached contacts and current user
 * before reading the intent, so friendList and curUserInfo are ready when call() or accept() runs.
 * Call progress comes back through callStateListener, which starts the timer on the first success,
 * reports missed calls and closes the screen on hang-up. The bottom buttons mute local audio or
 * video through AVChatManager, switch camera and invite more people within limitSupport, and they
 * hide 11 seconds after the last key press or touch.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.interfaces.ICallStateListener;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpi.module.videocall.util.ContactUtils;
import com.selsarix.tvpi.module.videocall.util.VideoCallUtils;
import com.selsarix.tvpi.module.videocall.widget.RoomChatUiContainer;
import com.selsarix.tvpi.util.CallUtil;
import com.selsarix.tvpi.util.StatusBarHelper;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.util.ArrayList;
import java.util.List;

public class MeetingCallActivity extends AppCompatActivity {
    public static final String TAG = MeetingCallActivity.class.getSimpleName();
    /**
     * Intent extra keys. CALL_TYPE holds one of the two CALL_TYPE_* values below.
     */
    public static final String CALL_TYPE = "CALL_TYPE";
    public static final String CONTACT_LIST = "CONTACT_LIST";
    public static final String FRIEND_ACCOUNT = "friend_account";

    /**
     * Any other CALL_TYPE value, including the default 0 when the extra is missing, makes
     * initIntent start no call at all.
     */
    public static final int CALL_TYPE_CALL = 1;
    public static final int CALL_TYPE_ACCEPT = 2;

    private ImageView btnHangup;
    private Handler handler;
    private Chronometer avchatTime;
    private TextView audioTip;
    private RelativeLayout buttons;
    private RelativeLayout multiCallRoot;
    private LinearLayout multiCallContainer;

    private TextView hangupTip;
    private TextView videoTip;
    private LinearLayout timeGroup;
    private TextView state;
    private ImageView btnAudioClose;
    private ImageView btnVideoClose;
    private LinearLayout llCameraSwitch;
    private LinearLayout llInvitaOther;
    private ImageView btnInvitaOther;
    private ImageView btnCameraSwitch;
    private List<ContactsResp> friendList;
    private ContactsResp firstFriendContact;
    private RoomChatUiContainer roomChatUiContainer;
    /**
     * Both flags are set only from the button handlers, which read the real state from
     * AVChatManager first, so they follow the SDK after each click.
     */
    private boolean mIsMute = false;//麦克风静音
    private boolean mIsCameraOpen = true;//摄像头开关
    /**
     * Guards onCallSuccess so the chronometer is started once, and lets showButtons reveal the
     * time group only once the call has connected.
     */
    private boolean isFirstCallSuccess = false;
    private YunXinUserInfo curUserInfo;
    private List<ContactsResp> joinContactList;
    /**
     * Filled in initIntent from the logged-in user and used when uploading missed calls.
     */
    private String accessToken = "";
    public static final int SUPPORT_NUM = 6;
    /**
     * Starts at SUPPORT_NUM and can only shrink: setCurrentLimitSupport keeps the smaller value,
     * so a report of 4 lowers it to 4 and a later report of 5 is ignored.
     */
    private int limitSupport = SUPPORT_NUM;

    /**
     * Callbacks for RoomChatUiContainer. The nickname is the friend remark when it is non-empty,
     * otherwise the registration code; an openId missing from the cached contacts gives an empty
     * string.
     */
    private RoomChatUiContainer.INickNameObtain nickNameObtain = new RoomChatUiContainer.INickNameObtain() {

        @Override
        public String getNickName(String openId) {
            ContactsResp contactInfo = getContactInfo(openId);
            if (contactInfo != null) {
                return TextUtils.isEmpty(contactInfo.friendRemark) ? String.valueOf(contactInfo.yxRegisterCode) : contactInfo.friendRemark;
            }
            return "";
        }

        @Override
        public void getCurrentLimitSupport(int num) {
            setCurrentLimitSupport(num);
        }
    };

    /**
     * Places an outgoing room call to the serialized contact list. NEW_TASK lets this be called
     * from a context that is not an activity, and SINGLE_TOP reuses an instance already on top
     * instead of stacking a second one.
     */
    public static void startCall(Context context, ContactsMulti temp) {
        Intent intent = new Intent(context, MeetingCallActivity.class);
        intent.putExtra(CALL_TYPE, CALL_TYPE_CALL);
        intent.putExtra(CONTACT_LIST, temp);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Joins an incoming room. No contact list is passed, because accept() only hands the views and
     * user to VideoCallManager.joinRoom.
     */
    public static void acceptCall(Context context) {
        Intent intent = new Intent(context, MeetingCallActivity.class);
        intent.putExtra(CALL_TYPE, CALL_TYPE_ACCEPT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_layout);

        StatusBarHelper.translucent(this);
        StatusBarHelper.setStatusBarDarkMode(this);

        // These flags wake the screen and show the call over the lock screen, and they keep the
        // display on for as long as the activity is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters: initView also loads data and creates roomChatUiContainer, and
        // initIntent passes both to VideoCallManager.
        initView();
        initIntent();
    }


    /**
     * 初始化用控件
     */
    private void initView() {
        // Main-thread handler used only for the delayed auto-hide posted in showButtons; onDestroy
        // clears it.
        handler = new Handler(Looper.getMainLooper());
        multiCallRoot = findViewById(R.id.multi_call_root);
        multiCallContainer = findViewById(R.id.multi_call_container);

        buttons = findViewById(R.id.buttons); // 底部的一些button

        btnAudioClose = findViewById(R.id.audio_close);  //静音
        audioTip = findViewById(R.id.audio_tip);

        btnHangup = findViewById(R.id.hangup); // 挂断
        hangupTip = findViewById(R.id.hangup_tip);

        btnVideoClose = findViewById(R.id.video_close); // 停止视屏
        videoTip = findViewById(R.id.video_tip);

        llInvitaOther = findViewById(R.id.ll_invita_other);
        btnInvitaOther = findViewById(R.id.invita_other);  // 邀请其它
        btnCameraSwitch = findViewById(R.id.iv_camera_switch);
        llCameraSwitch = findViewById(R.id.ll_camera_switch);

        timeGroup = findViewById(R.id.time_group); // 呼叫的状态和时间容器
        state = findViewById(R.id.state);  // 播叫的状态
        avchatTime = findViewById(R.id.avchat_time);

        // 一开始让btnHangup获得焦点
        btnHangup.requestFocus();

        // Runs before the container is created so friendList is set before the container can ask
        // for nicknames.
        initData();
        roomChatUiContainer = new RoomChatUiContainer(this);
        roomChatUiContainer.setNickNameObtain(nickNameObtain);
        setClick(btnAudioClose, btnHangup, btnVideoClose, btnInvitaOther, btnCameraSwitch);
        llInvitaOther.setVisibility(View.VISIBLE);
        // Shows the controls and starts the first 11-second hide timer.
        showButtons();
        // Global in-call flag, cleared again in onDestroy.
        AVChatState.getInstance().setAVChatting(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "=======================onResume");
    }

    private void initData() {
        joinContactList = new ArrayList<>();
        // Never null (an empty list at worst), so getContactInfo and getNotJoinList can iterate
        // without a null check.
        friendList = getContactListCache();
        curUserInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
    }


    /**
     * 为传入的按钮设置点击监听
     */
    public void setClick(ImageView... v) {
        for (ImageView aV : v) {
            aV.setOnClickListener(onClickListener);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id1 = v.getId();
            if (id1 == R.id.audio_close) {
                btnAudioClick();
            } else if (id1 == R.id.hangup) {
                VideoCallManager.getInstance().hangUp();
            } else if (id1 == R.id.video_close) {
                btnVideoClick();
            } else if (id1 == R.id.invita_other) {
                //既然是跳回去选联系人
                Log.d(TAG, "limitSupport :" + limitSupport + "and getJoinSize=" + roomChatUiContainer.getJoinSize());
                // Blocks the invite once the room is full, for example a limit of 6 with 6 joined.
                // With 5 joined it opens the contact picker with a copy of the joined openIds and
                // the current limit.
                if (limitSupport <= roomChatUiContainer.getJoinSize()) {
                    ToastUtils.getInstance().showGlobalShort("由于对方电视性能限制，无法发起多人通话");
                    return;
                }
                ContactsChooseActivity.start(MeetingCallActivity.this, 0, new ArrayList<>(roomChatUiContainer.getJoinList()), limitSupport);
            } else if (id1 == R.id.iv_camera_switch) {
                // The capturer may not exist yet, for example before local video starts, so the
                // switch is skipped then.
                if (VideoCallUtils.videoCapturer != null) {
                    VideoCallUtils.videoCapturer.switchCamera();
                }
            }
        }
    };


    /**
     * 显示人数上限警告
     */
    private void showTip(List<ContactsResp> contactsRespList) {
        // An empty list gives an empty string, so no toast is shown.
        String matchList = getNickList(contactsRespList);
        if (!TextUtils.isEmpty(matchList)) {
            Toast.makeText(MeetingCallActivity.this, "人数已满," + matchList + "邀请失败", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 获取呼叫回调
     */
    private ICallStateListener callStateListener = new ICallStateListener() {
        @Override
        public void onCallSuccess() {
            // Later success callbacks, for example as more members join, leave the running timer
            // alone.
            if (!isFirstCallSuccess) {
                isFirstCallSuccess = true;
                if (buttons.getVisibility() == View.VISIBLE) {
                    timeGroup.setVisibility(View.VISIBLE);
                }
                avchatTime.start();
                // Resetting the base to now makes the display count from 00:00 even though start()
                // ran first.
                avchatTime.setBase(SystemClock.elapsedRealtime());
            }
        }

        @Override
        public void onHangUp(boolean isHangUp) {
            // Only a local hang-up reports the members still being rung. The screen closes in both
            // cases.
            if (isHangUp) {
                uploadMissCall(roomChatUiContainer.getCallWaitAccounts()); //如果是主动挂断的，就在这里上报未接来电
            }
            finish();
        }

        // A timeout only reports the accounts that did not answer; the call and the screen stay
        // open.
        @Override
        public void onTimeOut(List<String> missCallAccounts) {
            uploadMissCall(missCallAccounts);
        }
    };


    /**
     * 根据启动类型发起或接听通话
     */
    private void initIntent() {
        int type = getIntent().getIntExtra(CALL_TYPE, 0);
        if (type == CALL_TYPE_CALL) {
            // Replaces the empty list made in initData with the contacts chosen by the caller.
            ContactsMulti joinMulti = (ContactsMulti) getIntent().getSerializableExtra(CONTACT_LIST);
            joinContactList = joinMulti.getContactsResps();
            accessToken = UserInfoCenter.getInstance().getSelsarixUserInfo().getAccessToken();
            Log.d("ppss", "joinContactList size = " + joinContactList.size());
            call();
        } else if (type == CALL_TYPE_ACCEPT) {
            accessToken = UserInfoCenter.getInstance().getSelsarixUserInfo().getAccessToken();
            accept();
        }
    }

    /**
     * 主持人开始发起通话
     */
    private void call() {
        // With a null or empty list no call is placed and the screen stays open, with no timer.
        if (joinContactList != null && joinContactList.size() > 0) {
            VideoCallManager.getInstance().roomCall(joinContactList, multiCallContainer,
                    curUserInfo, callStateListener, roomChatUiContainer);
        }
    }


    /**
     * Joins the display names with commas and no trailing comma: a remark "A" followed by a
     * contact with code 123 and no remark gives "A,123".
     */
    private String getNickList(List<ContactsResp> contactsResps) {
        String nickS = "";
        for (int i = 0; i < contactsResps.size(); i++) {
            ContactsResp infoResp = contactsResps.get(i);
            if (!TextUtils.isEmpty(infoResp.friendRemark)) {
                nickS += infoResp.friendRemark;
            } else {
                nickS += infoResp.yxRegisterCode;
            }
            if (i != contactsResps.size() - 1) {
                nickS += ",";
            }
        }
        return nickS;
    }

    private void accept() {
        VideoCallManager.getInstance().joinRoom(multiCallContainer, curUserInfo, callStateListener, roomChatUiContainer);
    }


    /**
     * Keeps the minimum of all reported limits; see limitSupport.
     */
    private void setCurrentLimitSupport(int num) {
        if (num < limitSupport) {
            limitSupport = num;
        }
    }

    /**
     * 静音
     */
    private void btnAudioClick() {
        // Toggles from the SDK's actual mute state rather than mIsMute, then updates the icon and
        // label and tells the container so other members see the change.
        if (AVChatManager.getInstance().isLocalAudioMuted()) {
            AVChatManager.getInstance().muteLocalAudio(false);
            mIsMute = false;
            btnAudioClose.setBackgroundResource(R.drawable.icon_avchat_unmute);
            audioTip.setText("静音");
        } else {
            AVChatManager.getInstance().muteLocalAudio(true);
            mIsMute = true;
            btnAudioClose.setBackgroundResource(R.drawable.icon_avchat_mute);
            audioTip.setText("取消静音");
        }
        roomChatUiContainer.updateLocalAudio(mIsMute);
    }

    /**
     * 视频是否关闭
     */
    private void btnVideoClick() {
        // Same toggle for the camera. The container receives the muted flag, which is the inverse
        // of mIsCameraOpen.
        boolean isMuted = AVChatManager.getInstance().isLocalVideoMuted();
        if (isMuted) {
            // 隐藏后打开摄像头
            AVChatManager.getInstance().muteLocalVideo(false);
            videoTip.setText("关闭摄像头");
            mIsCameraOpen = true;
            Log.d(TAG, "打开摄像头---" + "isMuted1=" + isMuted + ",mIsCameraOpen = " + mIsCameraOpen);
            btnVideoClose.setBackgroundResource(R.drawable.icon_avchat_camera_open);
        } else {
            // 隐藏后关闭摄像头
            AVChatManager.getInstance().muteLocalVideo(true);
            videoTip.setText("打开摄像头");
            mIsCameraOpen = false;
            Log.d(TAG, "关闭摄像头---" + "isMuted2=" + isMuted + ",mIsCameraOpen = " + mIsCameraOpen);
            btnVideoClose.setBackgroundResource(R.drawable.icon_avchat_camera_close);
        }
        roomChatUiContainer.updateLocalVideo(!mIsCameraOpen);  //状态取反，传给其它端
    }


    private void pushToTv(String action, String cameraOpen) {
        "tv".equals(cameraOpen);
    }

    /**
     * 上报未接电话给服务器
     */
    public void uploadMissCall(List<String> missCallList) {
        // Accounts not found in the cached contacts are skipped; each one found is uploaded by its
        // friendYxAccountId as text.
        for (String miss : missCallList) {
            ContactsResp contactInfo = getContactInfo(miss);
            if (contactInfo != null) {
                CallUtil.uploadMissCallNum(accessToken, contactInfo.friendYxAccountId + "");
            }
        }
    }

    /**
     * 根据云信openId获取联系人信息
     *
     * @param yxOpenId
     * @return
     */
    public ContactsResp getContactInfo(String yxOpenId) {
        // Linear scan that returns the first contact whose yxOpenId matches, or null when none
        // does.
        for (ContactsResp infoResp : friendList) {
            if (infoResp.yxOpenId.equals(yxOpenId)) {
                return infoResp;
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // HOME falls through to SEARCH, so both hang up just like BACK. Any other key only
            // brings the controls back. Every key still reaches super.onKeyDown afterwards.
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    // 处理Home键被点击
                case KeyEvent.KEYCODE_SEARCH:
                    // 处理Search键被点击
                    VideoCallManager.getInstance().hangUp();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // 放回键关闭当前页面，断开线路
                    VideoCallManager.getInstance().hangUp();
                    break;
                default:
                    showButtons();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only a first finger down shows the controls; the event is always passed on so the
        // buttons still receive their clicks.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 显示按钮
                showButtons();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * 显示按钮
     */
    public void showButtons() {
        // Read before the controls are made visible, so focus moves to hang-up only when they
        // reappear, not on every key or touch.
        boolean hidden = buttons.getVisibility() == View.INVISIBLE;
        if (isFirstCallSuccess) {
            timeGroup.setVisibility(View.VISIBLE);
        }
        buttons.setVisibility(View.VISIBLE);

        if (hidden) {
            btnHangup.requestFocus();
        }

        // Drops the pending hide so the timer restarts: touches at 0 s and 8 s hide the controls
        // at 19 s, not 11 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeGroup.setVisibility(View.INVISIBLE);
                buttons.setVisibility(View.INVISIBLE);
            }
        }, 11000);
    }


    /**
     * 获取未加入通话且支持多人通话的联系人
     *
     * @return
     */
    private List<ContactsResp> getNotJoinList() {
        // Keeps contacts that are not in the room's joined openIds, have rlsFlag 1 and pass
        // ContactUtils.isSupportSix. Each contact is checked against every joined id.
        List<ContactsResp> notJoinList = new ArrayList<>();
        List<String> joinList = roomChatUiContainer.getJoinList();   //传的是OpenId
        for (ContactsResp friend : friendList) {
            boolean isJoin = false;
            for (String joinedOpenId : joinList) {
                if (friend.yxOpenId.equals(joinedOpenId)) {
                    isJoin = true;
                }
            }
            if (!isJoin && friend.rlsFlag == 1 && ContactUtils.isSupportSix(friend)) {
                notJoinList.add(friend);
            }
        }
        return notJoinList;
    }

    /**
     * 从本地缓存中获取好友列表
     */
    private List<ContactsResp> getContactListCache() {
        Gson gson = new Gson();
        // A null or empty repository result becomes a new empty list.
        List<ContactsResp> contactsRespList = Repository.get(VideoCallRepository.class).queryContactsList();
        if (contactsRespList != null && contactsRespList.size() > 0) {
            Log.d(TAG, "null != contactInfoResp----------------");
            return contactsRespList;
        }
        return new ArrayList<>();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the in-call flag and both handlers before the final hangUp, so no delayed hide
        // runs on a destroyed screen.
        AVChatState.getInstance().setAVChatting(false);
        roomChatUiContainer.removeHanlder();
        handler.removeCallbacksAndMessages(null);
        VideoCallManager.getInstance().hangUp();
    }
}
