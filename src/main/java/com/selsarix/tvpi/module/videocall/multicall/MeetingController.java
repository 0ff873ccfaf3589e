/*
 * Runs a multi-party video call on the NIM AVChat SDK. It creates or joins a named room, keeps the
 * current room name, chat id and member list, and exchanges JSON custom notifications with the
 * other members for invite, reject, pull-in, timeout, busy and hangup. One shared instance holds
 * this state, and init must run before the other calls because it builds the timeout and notify
 * observers and registers this object with ObserverRegister. A caller starts with createRoom,
 * whose callbacks chain into the private joinRoom and then sendInvitation. An invitee gets room
 * data through onMeetingReceive or setMeetData, then calls joinRoom(Context). SDK and observer
 * events arrive through the IMeetingStatusListener methods, update the shared lists and go on to
 * the optional status and call-state listeners, and hangUp resets it all.
 */
package com.selsarix.tvpi.module.videocall.multicall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.module.videocall.CallComingActivity;
import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.selsarix.tvpi.module.videocall.interfaces.HangUpListener;
import com.selsarix.tvpi.module.videocall.interfaces.ICallStateListener;
import com.selsarix.tvpi.module.videocall.interfaces.IMeetingStatusListener;
import com.selsarix.tvpi.module.videocall.interfaces.IMonitorListener;
import com.selsarix.tvpi.module.videocall.model.CameraStatus;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.model.Member;
import com.selsarix.tvpi.module.videocall.observer.MeetingNotifyObserver;
import com.selsarix.tvpi.module.videocall.observer.MeetingTimeOutObserver;
import com.selsarix.tvpi.module.videocall.util.VideoCallUtils;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingController implements IMeetingStatusListener {


    public static final String TAG = MeetingController.class.getSimpleName();
    private ObserverRegister mObserverRegister;
    private MeetingTimeOutObserver mMeetingTimeOutObserver;
    private MeetingNotifyObserver mMeetingNotifyObserver;
    private IMeetingStatusListener mMeetingStatusListener;
    private Gson mGson = new Gson();
    /**
     * Room name used to create, join and leave through AVChatManager. The creator generates it as
     * a UUID, an invitee copies it from the meeting info, and it is null when no call is active.
     */
    private String mCurRoomName;
    /**
     * Chat id from AVChatData, kept as a string. While it is non-empty, onMeetingReceive ignores
     * new invitations, onUserJoin records joiners and sendStatusCommand parses it as a long.
     */
    private String mCurRoomId;
    /**
     * Members of the current call, possibly including the local user. Lookups build a probe Member
     * holding only a user id, so they rely on Member equality matching on that id.
     */
    private List<Member> mCurMembers = new ArrayList<>();
    private YunXinUserInfo mUserInfo;
    private HangUpListener mHangUpListener;
    /**
     * Set to true only when createRoom succeeds and cleared by hangUp. Together with
     * joinAccountList it decides whether hangUp broadcasts a hangup notice.
     */
    private boolean isRoomCreater = false;
    /**
     * User ids that joined while a chat id was known. Members listed here get no timeout in
     * onAddMembers, and hangUp sends its notice only while this list is empty.
     */
    private List<String> joinAccountList = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * and class initialization makes that creation happen once.
     */
    private static class MeetingUtilsHolder{
        private static final MeetingController INSTANCE = new MeetingController();
    }
    public static final MeetingController getInstance(){
        return MeetingUtilsHolder.INSTANCE;
    }
    /**
     * Must run before setMonitorListener, the member callbacks or hangUp, all of which use the
     * observers built here. The timeout observer gets this object as its callback, so member
     * timeouts come back through onMemberTimeout.
     */
    public void init(Context context){
        mMeetingTimeOutObserver = new MeetingTimeOutObserver(context,this);
        mMeetingNotifyObserver = new MeetingNotifyObserver(this);
        mObserverRegister = new ObserverRegister();
        mObserverRegister.register();
        mObserverRegister.setMeetingStatusListener(this);
    }
    public void setUser(YunXinUserInfo userInfo){
        this.mUserInfo = userInfo;
    }

    public void setMeetingStatusListener(IMeetingStatusListener meetingStatusListener){
        this.mMeetingStatusListener = meetingStatusListener;
    }

    /**
     * Delegates to the notify observer, so calling this before init throws a NullPointerException.
     */
    public void setMonitorListener(IMonitorListener listener){
        mMeetingNotifyObserver.setMonitorListener(listener);
    }

    public void setmHangUpListener(HangUpListener mHangUpListener) {
        this.mHangUpListener = mHangUpListener;
    }

    private ICallStateListener mCallStateListener;

    public void setCallStateListener(ICallStateListener callStateListener){
        this.mCallStateListener = callStateListener;
    }



    /**
     * Only stops the pending timeout for that user; the member stays in mCurMembers.
     */
    public void onMemberAccept(String userId){
        Member member = new Member();
        member.setUserId(userId);
        mMeetingTimeOutObserver.remove(member);
    }
    /**
     * Removes by user id alone. The timeout observer and joinAccountList are left untouched.
     */
    public void removeMember(String userId){
        Member member = new Member();
        member.setUserId(userId);
        mCurMembers.remove(member);
    }

    public String getCurrentChatId(){
        return mCurRoomId;
    }

    /**
     * Caller path. The ringback starts and RTC is enabled first, then the local user is added
     * through onAddMembers (with an empty contact list) so it sits at the front of mCurMembers
     * before any contact. onAddMembers never times out the local user. On success the chain
     * continues into joinRoom and sendInvitation. A failure or exception is only logged, and the
     * state set up here is not reset.
     */
    public void createRoom(final List<ContactsResp> contactInfoList){
        mCurRoomName = VideoCallUtils.get32UUID();
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.CONNECTING);
        VideoCallUtils.enableRtc();
        onAddMembers(getMeetingMember(true,new ArrayList<ContactsResp>()));
        AVChatManager.getInstance().createRoom(mCurRoomName, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo aVChatChannelInfo) {
                isRoomCreater = true;
                joinRoom(contactInfoList);
                Log.d(TAG, "createRoom onSuccess ");
            }

            @Override
            public void onFailed(int i) {
                Log.d(TAG, "createRoom onFailed " +i);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "createRoom onException" +throwable);
            }
        });
    }

    /**
     * Joins the room that was just created. The chat id must be stored before sendInvitation,
     * because the invitation message carries it. The contacts are copied into a fresh list before
     * being passed on.
     */
    private void joinRoom(final List<ContactsResp> contactInfoList){
        AVChatManager.getInstance().joinRoom2(mCurRoomName, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData aVChatData) {
                Log.d(TAG, "join onSuccess");
                List<ContactsResp> nCoontactList = new ArrayList<>();
                nCoontactList.addAll(contactInfoList);
                mCurRoomId = String.valueOf(aVChatData.getChatId());
                sendInvitation(nCoontactList);
            }

            @Override
            public void onFailed(int i) {
                Log.d(TAG, "join onFailed"+i+",mCurRoomName="+mCurRoomName);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "join onException "+throwable);
            }
        }) ;
    }
    /**
     * Invitee path. It needs mCurRoomName from onMeetingReceive or setMeetData. On success,
     * mCurMembers itself is passed to onAddMembers: the local user moves to its front, the
     * contains check stops any add during iteration, and timeouts start for members who have not
     * joined. On failure or exception, a toast says the other side has hung up and hangUp(false)
     * leaves without sending a notice.
     */
    public void joinRoom(final Context context){
        isRoomCreater = false;
        VideoCallUtils.enableRtc();
        AVChatManager.getInstance().joinRoom2(mCurRoomName,  AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData aVChatData) {
                Log.d(TAG, "join onSuccess"+",mCurRoomName="+mCurRoomName);
                onAddMembers(mCurMembers);
            }

            @Override
            public void onFailed(int i) {
                Log.d(TAG, "join onFailed accept:"+i+",mCurRoomName="+mCurRoomName);
                Toast.makeText(context,"对方已挂断！",Toast.LENGTH_LONG).show();
                hangUp(false);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "join onException "+throwable);
                Toast.makeText(context,"对方已挂断！",Toast.LENGTH_LONG).show();
                hangUp(false);
            }
        }) ;
    }
    private void sendInvitation(){}
    /**
     * Builds the invitees without the local user and adds them to mCurMembers and the timeouts.
     * The message then lists the whole call, with the local user at index 0 if it is absent.
     * Example: after createRoom, mCurMembers is [self]; inviting A and B gives [self, A, B], the
     * message lists all three, and only A and B receive the notification with its dialing push.
     */
    private void sendInvitation(List<ContactsResp> contactInfoList){
        List<Member> allMemeberList = new ArrayList<>();
        List<Member> meetingMember = getMeetingMember(false,contactInfoList);
        mCurMembers.addAll(meetingMember);
        onAddMembers(meetingMember);
        allMemeberList.addAll(mCurMembers);
        if(!mCurMembers.contains(getUserMember())){
            allMemeberList.add(0,getUserMember());
        }
        String meetingMessage = getMeetingMessage(allMemeberList, mCurRoomName,mCurRoomId);
        CustomNotificationContent notificationContent = new CustomNotificationContent(16,String.valueOf(mUserInfo.yxAccountId),
                mUserInfo.yxRegisterCode,mUserInfo.yxOpenId,meetingMessage);
        sendNotification(meetingMember,mGson.toJson(notificationContent),true);
    }

    /**
     * 自己拒绝对方邀请
     */
    public void rejectInvitation(){
        Member member = new Member();
        member.setAccount(mUserInfo.yxRegisterCode);
        member.setUserId(mUserInfo.yxOpenId);
        member.setRegisterType(mUserInfo.yxRegisterType);
        List<Member> memberList = new ArrayList<>();
        memberList.add(member);
        String meetingMessage = getMeetingMessage(memberList, mCurRoomName,mCurRoomId);
        CustomNotificationContent notificationContent = new CustomNotificationContent(15, String.valueOf(mUserInfo.yxAccountId),
                mUserInfo.yxRegisterCode,mUserInfo.yxOpenId,meetingMessage);
        String content = mGson.toJson(notificationContent);
        sendNotification(mCurMembers,content);
        mCurMembers.clear();
        mCurRoomName= null;
        mCurRoomId = null;
    }

    /**
     * 接收者超时处理
     */
    public void receiveTimeout(){
        mCurMembers.clear();
        mCurRoomName= null;
        mCurRoomId = null;
    }
    /**
     * The message carries an empty member list and goes to mCurMembers. hangUp calls this before
     * clearing that list and the room fields, which this method reads.
     */
    public void hangup(String curRoomName,String curRoomId){
        String meetingMessage = getMeetingMessage(new ArrayList<Member>(), curRoomName,curRoomId);
        CustomNotificationContent notificationContent = new CustomNotificationContent(19, String.valueOf(mUserInfo.yxAccountId),
                mUserInfo.yxRegisterCode,mUserInfo.yxOpenId,meetingMessage);
        String content = mGson.toJson(notificationContent);
        sendNotification(mCurMembers,content);
    }
    /**
     * Uses the incoming meeting's name, id and members rather than the current fields, because
     * those still describe the call the user is in.
     */
    public void onBusy(MeetingInfo meetingInfo){
        Member member = getUserMember();
        List<Member> memberList = new ArrayList<>();
        memberList.add(member);
        String meetingMessage = getMeetingMessage(memberList, meetingInfo.getMeetingName(),meetingInfo.getMeetingCallId());
        CustomNotificationContent notificationContent = new CustomNotificationContent(20, String.valueOf(mUserInfo.yxAccountId),
                mUserInfo.yxRegisterCode,mUserInfo.yxOpenId,meetingMessage);
        String content = mGson.toJson(notificationContent);
        sendNotification(meetingInfo.getMembers(),content);
    }
    /**
     * 邀请他人
     */
    public void meetingPullInviters(List<ContactsResp> userList){
        List<Member> meetingMember = getMeetingMember(false,userList);

        String meetingMessage = getMeetingMessage(meetingMember, mCurRoomName,mCurRoomId);
        CustomNotificationContent notificationContent = new CustomNotificationContent(17,String.valueOf(mUserInfo.yxAccountId),
                mUserInfo.yxRegisterCode,mUserInfo.yxOpenId,meetingMessage);
        String content = mGson.toJson(notificationContent);
        sendNotification(mCurMembers,content);
        sendInvitation(userList);
    }

    /**
     * Goes to mCurMembers. onMemberTimeout removes the timed-out members before calling this, so
     * they are not notified.
     */
    public void meetingTimeout(List<Member> targetMember){
        String meetingMessage = getMeetingMessage(targetMember, mCurRoomName,mCurRoomId);
        CustomNotificationContent notificationContent = new CustomNotificationContent(18, String.valueOf(mUserInfo.yxAccountId),
                mUserInfo.yxRegisterCode,mUserInfo.yxOpenId,meetingMessage);
        String content = mGson.toJson(notificationContent);
        sendNotification(mCurMembers,content);
    }
    /**
     * The MeetingInfo JSON is later embedded as a string inside CustomNotificationContent, which
     * is serialized again, so the payload is JSON encoded twice.
     */
    private String getMeetingMessage( List<Member> memberList,String meetingName,String meetingId){
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.setMeetingName(meetingName);
        meetingInfo.setMeetingCallId(meetingId);
        meetingInfo.setMembers(memberList);
        return mGson.toJson(meetingInfo);
    }
    /**
     * Identity of the local user by register code, open id and register type. Unlike
     * getMeetingMember, it sets no supported channel count.
     */
    private Member getUserMember(){
        Member member = new Member();
        member.setAccount(mUserInfo.yxRegisterCode);
        member.setUserId(mUserInfo.yxOpenId);
        member.setRegisterType(mUserInfo.yxRegisterType);
        return member;
    }

    /**
     * The supported channel count is set only for register type "tv". Integer.parseInt throws
     * NumberFormatException when channelSize is null or not numeric. The numeric register code of
     * each contact is turned into a string account.
     */
    private List<Member> getMeetingMember(boolean isAddUser,List<ContactsResp> contactInfoList){
        List<Member> memberList = new ArrayList<>();
        if(isAddUser){
            Member member = new Member();
            member.setAccount(mUserInfo.yxRegisterCode);
            member.setUserId(mUserInfo.yxOpenId);
            member.setRegisterType(mUserInfo.yxRegisterType);
            if ("tv".equals(mUserInfo.yxRegisterType)) {
                member.setSupportChannel(Integer.parseInt(mUserInfo.channelSize));
            }
            memberList.add(member);
            Log.d(TAG, "isAddUser size ==========" + memberList.size() + ",contactInfoList size =" + contactInfoList.size());
        }
        for (ContactsResp contactInfo: contactInfoList) {
            Member member = new Member();
            member.setAccount(String.valueOf(contactInfo.yxRegisterCode));
            member.setUserId(contactInfo.yxOpenId);
            member.setRegisterType(contactInfo.yxRegisterType);
            if("tv".equals(contactInfo.yxRegisterType)){
                member.setSupportChannel(Integer.parseInt(contactInfo.channelSize));
            }
            memberList.add(member);
        }
        return memberList;
    }

    /**
     * Same sending path, without the dialing alert text and push payload.
     */
    public void sendNotification(List<Member> chatList, String message){
        sendNotification(chatList,message,false);
    }
    /**
     * One config object is shared by all notifications in a batch. Each member other than the
     * local user, matched by open id, gets a pushToTv call on its account and a P2P notification
     * to its user id, also delivered offline. The dialing wording depends on mCurMembers: a size
     * of 2 or less, such as self plus one invitee, gives the one-to-one wording; a size of 3 or
     * more gives the multi-party wording. Results are only logged.
     */
    public void sendNotification(List<Member> chatList, String message,boolean isNeedDialing){
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true; // 推送
        config.enablePushNick = false; // 不推送发送者昵称
        config.enableUnreadCount = true; // 计入未读数
        for (Member member : chatList) {
            if (member.getUserId().equals(mUserInfo.yxOpenId)) {
                continue;
            }
            pushToTv(member.getAccount());
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(member.getUserId());
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(config);
            notification.setContent(message);
            if(isNeedDialing){
                String apnsText;
                if(mCurMembers.size()<=2){
                    apnsText = mUserInfo.yxRegisterCode+"邀请你进行视频通话";
                }else {
                    apnsText = mUserInfo.yxRegisterCode+"邀请你多人视频通话";
                }
                notification.setApnsText(apnsText);
                Map pushPayload = getPayload(apnsText);
                notification.setPushPayload(pushPayload);
            }
            notification.setSendToOnlineUserOnly(false);
             NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "=============发送成功");
                }

                @Override
                public void onFailed(int i) {
                    Log.d(TAG, "=============发送失败");
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.d(TAG, "=============发送onException:"+throwable.toString());
                }
            });
        }
    }

    /**
     * Called once for every notified member, whatever its device type. The result is only logged
     * and does not affect the notification.
     */
    private void pushToTv(String account) {
        Repository.get(VideoCallRepository.class).pushToTv(account)
                .setCallback(new RepositoryCallback.Default<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        Log.d(TAG, "pushToTv onSuccess");
                        Log.d(TAG, "onSuccess: " + isSuccess);
                    }
                    @Override
                    public void onFailed(Throwable t) {
                        Log.d(TAG, "pushToTv onFailed");
                        Log.d(TAG, "onException: " + t.toString());
                    }
                });
    }

    /**
     * Nests the alert title, badge, mutable-content flag and sound under the "apsField" key, using
     * APNs aps dictionary names.
     */
    private Map getPayload(String apnsText) {
        Map<String, String> title = new HashMap<>();
        title.put("title", apnsText);
        Map<String, Object> aps = new HashMap<>();
        aps.put("alert", title);
        aps.put("badge", "1");
        aps.put("mutable-content", "1");
        aps.put("sound", "video_chat_tip_receiver.aac");
        Map<String, Map<String, Object>> pushPayload = new HashMap<>();
        pushPayload.put("apsField", aps);
        return pushPayload;
    }

    /**
     * A notice goes out only when this side created the room, the local user hung up and nobody
     * has joined yet. Example: a creator who cancels before anyone answers notifies every invitee,
     * while one who leaves after A has joined only leaves the room. The notice must go before
     * mCurMembers is cleared, and leaveRoom2 must run before the room name is nulled. The
     * call-state listener learns whether a notice was sent.
     */
    public void hangUp(boolean isActive){
        boolean isNeedSendHangup = isRoomCreater&&isActive&&joinAccountList.isEmpty();
        Log.d(TAG, "hangUp  isNeedSendHangup:"+isNeedSendHangup);
        Log.d(TAG, "hangUp  isActive:"+isActive+",isRoomCreater="+isRoomCreater);
        Log.d(TAG, "hangUp  joinAccountList.isEmpty():"+joinAccountList.isEmpty()+",size="+joinAccountList.size());
        if(isNeedSendHangup){
            hangup(mCurRoomName,mCurRoomId);
        }
        mCurMembers.clear();
        joinAccountList.clear();
        mMeetingTimeOutObserver.clear();
        AVChatManager.getInstance().leaveRoom2(mCurRoomName, null);
        VideoCallUtils.handleClose();
        mCurRoomId = null;
        mCurRoomName = null;
        if(null!=mCallStateListener){
            mCallStateListener.onHangUp(isNeedSendHangup);
        }
        isRoomCreater =false;
    }


    /**
     * The timed-out members are removed first so the timeout notice reaches only the remaining
     * members. The call-state listener gets their user ids.
     */
    @Override
    public void onMemberTimeout(List<Member> targetMembers) {
        mCurMembers.removeAll(targetMembers);
        meetingTimeout(targetMembers);
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onMemberTimeout(targetMembers);
        }
        if(null!=mCallStateListener){
            List<String> accountList = new ArrayList<>();
            for (Member member:targetMembers) {
                accountList.add(member.getUserId());
            }
            mCallStateListener.onTimeOut(accountList);
        }
    }

    /**
     * Handles a timeout reported by another member. Nothing is re-sent, the call-state listener is
     * not told, and the status listener gets onMemberTimeout.
     */
    @Override
    public void onMemberTimeoutReceive(List<Member> targetMembers) {
        mCurMembers.removeAll(targetMembers);
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onMemberTimeout(targetMembers);
        }
    }

    /**
     * Acts only when the sponsor equals the current chat id, so it never matches when no call is
     * active. The local teardown runs before the listeners, the incoming-call notifier is
     * cancelled, and no notice is sent back.
     */
    @Override
    public void onHangup(String sponsor) {
        if(sponsor.equals(mCurRoomId)){
            hangUp(false);
            if(null!=mMeetingStatusListener){
                mMeetingStatusListener.onHangup(sponsor);
            }
            CallComingActivity.cancelCallNotifier();
            if(mHangUpListener!=null){
                mHangUpListener.hangupFromOther();
            }
        }
    }

    /**
     * The rejecter is dropped from the list and the timeouts before the size check. Example:
     * [self, A] with A rejecting leaves [self], one entry that is the local user, so the call
     * ends.
     */
    @Override
    public void onMemberReject(Member targetMember) {
        mCurMembers.remove(targetMember);
        mMeetingTimeOutObserver.remove(targetMember);
        // Ends the call locally, without a hangup notification, once no other members remain.
        if(mCurMembers.size() == 0 || (mCurMembers.size() == 1 && mCurMembers.contains(getUserMember()))){
            hangUp(false);
        }
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onMemberReject(targetMember);
        }
    }

    /**
     * Mutates the caller's list: when the local user is found past index 0, it is moved to the
     * front. Every listed member missing from mCurMembers is appended. A timeout starts for each
     * member other than the local user that is neither already tracked nor already joined. The
     * reordered list goes to the status listener.
     */
    @Override
    public void onAddMembers(List<Member> members) {
        if(mUserInfo!=null){
            Member member = new Member();
            member.setUserId(mUserInfo.yxOpenId);
            int indexOf = members.indexOf(member);
            // An index of 0 means the local user is already first, and -1 means it is absent;
            // neither case needs a move.
            if(indexOf>0){
                Member member1 = members.get(indexOf);
                members.remove(member1);
                members.add(0,member1);
            }
        }
        List<Member> timeoutMembers = new ArrayList<>();
        for (Member member:members) {
            if(!mCurMembers.contains(member)){
                mCurMembers.add(member);
            }
            if(!member.getUserId().equals(getUserMember().getUserId())){
                if(!mMeetingTimeOutObserver.isContains(member)&&!joinAccountList.contains(member.getUserId())){
                    timeoutMembers.add(member);
                }
            }
        }
        mMeetingTimeOutObserver.addMeetingObserver(timeoutMembers);
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onAddMembers(members);
        }
    }

    /**
     * Ignored while a chat id is set, so a second invitation never replaces the active call. The
     * members are appended without clearing, which relies on the lists being empty after hangUp,
     * rejectInvitation or receiveTimeout.
     */
    @Override
    public void onMeetingReceive(MeetingInfo meetingInfo) {
        if(meetingInfo == null){
            return;
        }
        if(!TextUtils.isEmpty(mCurRoomId)){
            return;
        }
        mCurRoomName = meetingInfo.getMeetingName();
        mCurRoomId = meetingInfo.getMeetingCallId();
        mCurMembers.addAll(meetingInfo.getMembers());
    }

    /**
     * Only the member list changes; joinAccountList keeps the id, so hangUp still sees someone as
     * joined.
     */
    @Override
    public void onUserLeave(String account) {
        removeMember(account);
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onUserLeave(account);
        }
    }

    /**
     * Stops the joiner's timeout, then resends the local mute state so the newcomer sees it. The
     * joiner is recorded only when a chat id exists, which stops hangUp from broadcasting later.
     */
    @Override
    public void onUserJoin(String account) {
        onMemberAccept(account);
        sendStatusCommand();
        if(!TextUtils.isEmpty(mCurRoomId)){
            joinAccountList.add(account);
        }
        if(null!=mCallStateListener){
            mCallStateListener.onCallSuccess();
        }
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onUserJoin(account);
        }
    }

    /**
     * Clears the busy user from both the member list and the timeouts, so no timeout fires for
     * that user later.
     */
    @Override
    public void onUserBusy(String callId, String operator) {
        removeMember(operator);
        mMeetingTimeOutObserver.remove(new Member(operator));
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onUserBusy(callId, operator);
        }
    }

    @Override
    public void onAudioChange(String Account, boolean isAudio) {
        // The flag is "audio off", as the member stores it ("mic disabled").
        onMemberAudioChange(Account,isAudio);
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onAudioChange(Account, isAudio);
        }
    }

    /**
     * The flag is stored as the member's camera-disabled state.
     */
    @Override
    public void onVideoChange(String Account, boolean isVideo) {
        onMemberVideoChange(Account,isVideo);
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onVideoChange(Account, isVideo);
        }
    }

    /**
     * Pure pass-through; no local state tracks the speakers.
     */
    @Override
    public void onReportSpeaker(Set<String> set) {
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onReportSpeaker(set);
        }
    }

    /**
     * Pure pass-through; the camera status is not stored on the member.
     */
    @Override
    public void onCameraStatusChange(String chatId,String account, CameraStatus cameraStatus) {
        if(null!=mMeetingStatusListener){
            mMeetingStatusListener.onCameraStatusChange(chatId,account,cameraStatus);
        }
    }

    /**
     * An id not found in mCurMembers is ignored.
     */
    public void onMemberAudioChange(String targetId,boolean isDisableMico){
        Member member = new Member();
        member.setUserId(targetId);
        int index = mCurMembers.indexOf(member);
        if(index>=0){
            mCurMembers.get(index).setDisableMico(isDisableMico);
        }
    }

    /**
     * Unlike onMeetingReceive, it skips the null and in-call checks: it overwrites the room fields
     * and appends the members.
     */
    public void setMeetData(MeetingInfo info) {
        mCurRoomName = info.getMeetingName();
        mCurRoomId = info.getMeetingCallId();
        mCurMembers.addAll(info.getMembers());
    }

    /**
     * An id not found in mCurMembers is ignored.
     */
    public void onMemberVideoChange(String targetId,boolean isDisableCammera){
        Member member = new Member();
        member.setUserId(targetId);
        int index = mCurMembers.indexOf(member);
        if(index>=0){
            mCurMembers.get(index).setDisableCammera(isDisableCammera);
        }
    }

    /**
     * The chat id comes from AVChatData.getChatId and so parses as a long. Each call sends two
     * control commands, audio first and then video.
     */
    private void sendStatusCommand(){
        if (!TextUtils.isEmpty(mCurRoomId)){//房间号存在才重置成自己话筒和摄像头状态
            boolean muteAudio = AVChatManager.getInstance().isLocalAudioMuted();
            boolean muteVideo = AVChatManager.getInstance().isLocalVideoMuted();
            // 1/2: audio on/off, 3/4: video on/off
            AVChatManager.getInstance().sendControlCommand(Long.valueOf(mCurRoomId), muteAudio ?
                    (byte) 2 : (byte) 1, null);
            AVChatManager.getInstance().sendControlCommand(Long.valueOf(mCurRoomId), muteVideo ?
                    (byte) 4 : (byte) 3, null);
        }
    }

}
