/*
 * Keeps the participant list of a multi-party video call in a RecyclerView and updates it as call
 * events arrive: members added, joining, leaving, rejecting, busy or timing out, mute changes and
 * camera changes. Each event finds the participant's row by account with a linear search, changes
 * fields on its TeamAVChatItem, and redraws that row through the adapter's cached holder.
 * Departures mark the row, play a sound, and either hang up at once when two or fewer rows remain,
 * or remove the rows after five seconds on a main-looper handler. After list changes, two-person
 * and group mode are worked out again through handler posts. In two-person mode, tapping slot 0
 * swaps the rows and rebinds the local and remote video renders.
 */
package com.selsarix.tvpi.module.videocall.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.tvpi.module.videocall.adapter.TeamChatAdapter;
import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.selsarix.tvpi.module.videocall.holder.TeamChatItemHolder;
import com.selsarix.tvpi.module.videocall.interfaces.IChatUiContainer;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.model.CameraStatus;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.model.Member;
import com.selsarix.tvpi.module.videocall.model.TeamAVChatItem;
import com.selsarix.tvpi.module.videocall.multicall.MeetingController;
import com.selsarix.tvpi.module.videocall.util.VideoCallUtils;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds all of its state in dataList and the adapter's holders. Follow-up work after a list change
 * is posted to the main-looper handler, so it runs on a later pass of the main loop and not inside
 * the current callback.
 */
public class RoomChatUiContainer implements IChatUiContainer {
    public static final String TAG = RoomChatUiContainer.class.getSimpleName();
    //1代表⼩朋友切换到⼤朋友（原来⻆落那⾥对换，原来⼤窗的在左， 切换之后，原来⻆落的在右， 就是说 切到换来切去就只有这两个模式）
    public static final int REMOTE_TO_LOCAL = 1;
    //2代表 ⼤朋友切换到⼩朋友(原来⻆落那⾥对换，原来⼤窗的在左， 切换之后，原来⻆落的在右， 说明 切到换来切去就只有这两个模式）
    public static final int LOCAL_TO_REMOTE  = 2;

    private Context mContext;
    private View rootView;
    private RecyclerView ryChat;
    /**
     * Display order of the rows; index 0 is the first slot, and localIndex points into this list
     * to find the local participant's row.
     */
    private List<TeamAVChatItem> dataList;
    private TeamChatAdapter mTeamAdapter = null;
    /**
     * Created here, but onAddMembers installs a fresh MultiChatLayoutManager on the RecyclerView
     * instead of this instance.
     */
    private MultiChatLayoutManager multiChatLayoutManager;
    private View focusView;
    //如果不是p2p模式，true，数据刷新第一个就可，第二个不用刷新，如果是p2p模式，对于数据刷新都需要刷新
    boolean isFirst = true, isFreshP2p = true;
    //是否是2人模式
    private boolean isP2p = true;
    private INickNameObtain nickNameObtain;
    /**
     * Makes sure the ringing sound is stopped only once, on the first remote join that onUserJoin
     * handles.
     */
    private boolean isFirstJoin = false;

    /**
     * Bound to the main looper; all delayed removals, mode updates and the pre-room call run
     * through it, and removeHanlder clears them together.
     */
    private Handler handler;

    /**
     * 本地画面的位置，标注为0，代表的是本地画面在左上角，标注为1，代表本地画面在右下角，该属性，主要
     * 是为点击切换服务的
     */
    private int localIndex = 0;

    /**
     * Builds the views right away; the adapter is only attached to the RecyclerView when the first
     * onAddMembers call actually adds a row.
     */
    public RoomChatUiContainer(Context context) {
        this.mContext = context;
        initView();
    }

    public void setNickNameObtain(INickNameObtain nickNameObtain) {
        this.nickNameObtain = nickNameObtain;
    }

    private void initView() {
        // Inflated with a null parent, so the root's layout params are not resolved until a caller
        // adds getRootView() to a container.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_multicall_layout, null);
        ryChat = (RecyclerView) rootView.findViewById(R.id.ry_chat);
        dataList = new ArrayList<>();
        // mSwitchType is static, so this resets the switch mode for every TeamChatItemHolder to 1,
        // the same value as REMOTE_TO_LOCAL, whenever a container is built.
        TeamChatItemHolder.mSwitchType = 1;
        mTeamAdapter = new TeamChatAdapter(mContext, dataList);
        // Fires when the adapter creates a local surface; see onLocalSurfaceViewCreate for the
        // one-time pre-room start.
        mTeamAdapter.setOnLocalSurfaceViewCreate(onLocalSurfaceViewCreate);
        multiChatLayoutManager = new MultiChatLayoutManager(mContext);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    Context getContext() {
        return mContext;
    }

    @Override
    public void onMeetingReceive(MeetingInfo meetingInfo) {
    }

    /**
     * Each member is handled on its own by updateTimeoutState, so accounts not in the list are
     * skipped.
     */
    @Override
    public void onMemberTimeoutReceive(List<Member> members) {
        for (Member member : members) {
            updateTimeoutState(member.getUserId());
        }
    }

    /**
     * An unknown account does nothing; otherwise the row gets state 4 and zero volume, is redrawn,
     * and is then queued for removal.
     */
    @Override
    public void onMemberReject(Member member) {
        int index = getItemIndex(member.getUserId());
        Log.i(TAG, "onMemberReject:" + index);
        if (index >= 0) {
            TeamAVChatItem item = dataList.get(index);
            item.state = 4;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(member.getUserId());
            removeItemByPost(list);
        }
    }

    /**
     * Same handling as onMemberTimeoutReceive: each member goes through updateTimeoutState.
     */
    @Override
    public void onMemberTimeout(List<Member> members) {
        for (Member member : members) {
            updateTimeoutState(member.getUserId());
        }
    }

    /**
     * New rows are appended in the order given, and any item the list already contains is skipped,
     * so repeated member lists are ignored.
     */
    @Override
    public void onAddMembers(List<Member> members) {
        Log.i(TAG, "onAddMembers:" + members.size());
        List<TeamAVChatItem> temp = getTeamAvChatItem(members);
        int oldCount = dataList.size();
        int addCount = 0;
        for (TeamAVChatItem memberChatItem : temp) {
            if (!dataList.contains(memberChatItem)) {
                dataList.add(memberChatItem);
                addCount++;
            }
        }
        if (addCount == 0) return;//如果一个新的item都没有加，直接返回不处理
        Log.i(TAG, "onAddMembers: isFirst = " + isFirst + ",dataList size =" + dataList.size());
        // On the first batch that adds anything, row 0 is marked live with state 1, and the layout
        // manager and adapter are attached, so the whole range is bound for the first time.
        if (isFirst) {
            dataList.get(0).state = 1;
            dataList.get(0).videoLive = true;
            dataList.get(0).switchType = REMOTE_TO_LOCAL;
            ryChat.setLayoutManager(new MultiChatLayoutManager(mContext));
            ryChat.setAdapter(mTeamAdapter);
            mTeamAdapter.notifyItemRangeChanged(0, dataList.size());
            isFirst = false;
        } else {
            // True only when exactly two rows existed before, so updateP2pmode refreshes slot 1
            // once when a call grows from two people. Example: 2 rows plus 1 new gives oldCount 2,
            // isFreshP2p true and size 3, so both holder 0 and holder 1 are refreshed.
            isFreshP2p = oldCount == 2; //如果之前不是2人模式，不管
            Log.d(TAG, "isFreshP2p = " + isFreshP2p);
            // New items are appended, so only the range from oldCount to oldCount + addCount is
            // inserted.
            mTeamAdapter.notifyItemRangeInserted(oldCount, addCount);
        }
        // Runs on the whole list after every addition, so the reported limit reflects all current
        // rows.
        currentLimitSupport(dataList);

        // Mode is decided on a later loop pass; a list of exactly one row changes neither isP2p
        // nor the click handling.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataList.size() == 2) {
                    isP2p = true;
                    updateP2pmode();
                }
                if (dataList.size() > 2) {
                    isP2p = false;
                    updateP2pmode();
                }
            }
        });

    }

    /**
     * Builds one item per member with mute flags, channel support and register type copied over.
     * The nickname comes from nickNameObtain, and the account is used when there is no provider or
     * it returns an empty name.
     */
    private List<TeamAVChatItem> getTeamAvChatItem(List<Member> members) {
        List<TeamAVChatItem> temp = new ArrayList<>();
        for (Member accid : members) {
            TeamAVChatItem chatItem = new TeamAVChatItem(1, "", accid.getUserId(), "");
            chatItem.isAudioMute = accid.isDisableMico();
            chatItem.isVideoMute = accid.isDisableCammera();
            chatItem.supportChannel = accid.getSupportChannel();
            chatItem.registerType = accid.getRegisterType();
            if (nickNameObtain != null) {
                chatItem.nickName = nickNameObtain.getNickName(accid.getUserId());
                if (TextUtils.isEmpty(chatItem.nickName))
                    chatItem.nickName = accid.getAccount();
            } else {
                chatItem.nickName = accid.getAccount();
            }
            temp.add(chatItem);
        }
        return temp;
    }

    /**
     * Sets state 3 and zero volume. The toast shows only when two or fewer rows remain, which is
     * also the case in which removeItemByPost hangs up at once.
     */
    @Override
    public void onUserLeave(String account) {
        int index = getItemIndex(account);
        Log.i(TAG, "onUserLeave:" + account);
        if (index >= 0) {
            TeamAVChatItem item = dataList.get(index);
            item.state = 3;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(account);
            if (dataList.size() <= 2) {
                ToastUtils.getInstance().showGlobalLong("对方已挂断");
            }
            removeItemByPost(list);
        }
    }

    /**
     * Acts only when chatId equals the controller's current chat id, so busy reports for other
     * calls are ignored.
     */
    @Override
    public void onUserBusy(String chatId, String account) {
        int index = getItemIndex(account);
        Log.i(TAG, "onUserBusy:" + account);
        Log.i(TAG, "index:" + index);
        Log.i(TAG, "CurrentChatId:" + MeetingController.getInstance().getCurrentChatId());
        Log.i(TAG, "chatId:" + chatId);
        // Listed account: the row gets state 4 and is redrawn before removal is queued.
        if (index >= 0 && MeetingController.getInstance().getCurrentChatId().equals(chatId)) {
            TeamAVChatItem item = dataList.get(index);
            item.state = 4;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(account);
            if (dataList.size() <= 2) {
                ToastUtils.getInstance().showGlobalShort("用户正忙 请稍后再拨");
            }
            removeItemByPost(list);
        } else if (index == -1
                && MeetingController.getInstance().getCurrentChatId().equals(chatId)) {
            List<String> list = new ArrayList<>();
            list.add(account);
            if (dataList.size() <= 2) {
                ToastUtils.getInstance().showGlobalShort("用户正忙 请稍后再拨");
            }
            removeItemByPost(list);
        }
    }

    @Override
    public void onHangup(String account) {
    }

    /**
     * The new mute flag is stored only when the adapter has a surface for the row; otherwise this
     * change is not recorded.
     */
    @Override
    public void onAudioChange(String account, boolean isAudioMute) {
        int index = getItemIndex(account);
        Log.d(TAG, "onAudioChange account" + account + "  index:" + index);
        if (index >= 0) {
            TeamAVChatItem chatItem = dataList.get(index);
            AVChatTextureViewRenderer surfaceView = mTeamAdapter.getViewHolderSurfaceView(chatItem);
            if (surfaceView != null) {
                Log.d(TAG, "onAudioChange surfaceView != null account=" + account);
                chatItem.isAudioMute = isAudioMute;
                refreshHolder(index);
            }
        }
    }

    /**
     * Like onAudioChange: the video mute flag is kept only when the row's surface exists.
     */
    @Override
    public void onVideoChange(String account, boolean isVideoMute) {
        int index = getItemIndex(account);
        Log.d(TAG, "onVideoChange account" + account + "  index:" + index);
        if (index >= 0) {
            TeamAVChatItem chatItem = dataList.get(index);
            AVChatTextureViewRenderer surfaceView = mTeamAdapter.getViewHolderSurfaceView(chatItem);
            if (surfaceView != null) {
                Log.d(TAG, "onVideoChange surfaceView != null account=" + account);
                chatItem.isVideoMute = isVideoMute;
                refreshHolder(index);
            }
        }
    }

    /**
     * index > 0 leaves out row 0, so only later rows are handled. The first such join stops the
     * ringing sound, even if the row has no surface yet.
     */
    @Override
    public void onUserJoin(String account) {
        int index = getItemIndex(account);
        Log.d(TAG, "onAVChatUserJoined account" + account + "  index:" + index);
        if (index > 0) {
            if (!isFirstJoin) {
                isFirstJoin = true;
                VideoCallSoundPlayer.instance().stop();
            }
            TeamAVChatItem item = dataList.get(index);
            AVChatTextureViewRenderer surfaceView = mTeamAdapter.getViewHolderSurfaceView(item);
            // With a surface, the row is marked live with state 1 and redrawn, and the remote
            // stream for the account is bound to that surface.
            if (surfaceView != null) {
                Log.d(TAG, "onAVChatUserJoined surfaceView != null account=" + account);
                item.state = 1;
                item.videoLive = true;
                refreshHolder(index);
                Log.d(TAG, "onAVChatUserJoined position =" + mTeamAdapter.getViewHolder(mTeamAdapter.getItemKey(item)).getThePosition());
                AVChatManager.getInstance().setupRemoteVideoRender(account, surfaceView, false, 2);
                Log.d(TAG, "onAVChatUserJoined end11111111111111111 =");
            }
        }
    }

    /**
     * Talking effects appear only in group mode (more than two rows), for unmuted accounts whose
     * holder exists; unknown accounts are skipped.
     */
    @Override
    public void onReportSpeaker(Set<String> broadcaster) {
        for (String account : broadcaster) {
            int index = getItemIndex(account);
            if (index >= 0) {
                TeamAVChatItem item = dataList.get(index);
                if (item.isAudioMute == false
                        && dataList.size() > 2
                        && mTeamAdapter.getViewHolder(mTeamAdapter.getItemKey(item)) != null
                        ) {//非p2p时，每个holder都会根据声音大小动态显示效果
                    mTeamAdapter.getViewHolder(mTeamAdapter.getItemKey(item)).updateTalking();
                }
            }
        }
    }

    /**
     * An empty account keeps index 0, so the status applies to the first row.
     */
    @Override
    public void onCameraStatusChange(String chatId, String account, CameraStatus cameraStatus) {
        Log.d(TAG, "onCameraStatusChange chatId=" + chatId + ",account=" + account + ",CameraStatus=" + cameraStatus.toString());
        int index = 0;
        if (!TextUtils.isEmpty(account))
            index = getItemIndex(account);
        // Detach sets state 6 and Lock sets state 7. An account that is not found (index -1)
        // changes nothing here.
        if (cameraStatus == CameraStatus.Detach || cameraStatus == CameraStatus.Lock) {
            if (dataList != null && dataList.size() > 0 && index >= 0) {
                TeamAVChatItem item = dataList.get(index);
                if (cameraStatus == CameraStatus.Detach) {
                    item.state = 6;
                } else {
                    item.state = 7;
                }
                refreshHolder(index);
            }
        } else {
            // Any other status restarts the video preview, even when the account was not found;
            // only a found row is set back to state 1.
            if (dataList != null && dataList.size() > 0) {
                AVChatManager.getInstance().startVideoPreview();
                if (index >= 0) {
                    dataList.get(index).state = 1;
                    refreshHolder(index);
                }
            }
        }
    }

    /**
     * 超时状态更新
     */
    private void updateTimeoutState(String account) {
        // Timed-out rows get state 5 and zero volume, are redrawn, then go through the same
        // delayed removal as rejections.
        int index = getItemIndex(account);
        if (index >= 0) {
            TeamAVChatItem item = dataList.get(index);
            item.state = 5;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(account);
            removeItemByPost(list);
        }
    }

    /**
     * The row at localIndex is treated as the local one. The flag is stored even when no surface
     * exists, and only the redraw is skipped.
     */
    @Override
    public void updateLocalVideo(boolean isMute) {
        if (dataList.isEmpty()) return;
        TeamAVChatItem item = dataList.get(localIndex);
        item.isVideoMute = isMute;
        AVChatTextureViewRenderer surfaceView = mTeamAdapter.getViewHolderSurfaceView(item);
        if (surfaceView != null) {
            refreshHolder(localIndex);
        }
    }

    /**
     * Same as updateLocalVideo, for the audio mute flag.
     */
    @Override
    public void updateLocalAudio(boolean isMute) {
        if (dataList.isEmpty()) return;
        TeamAVChatItem item = dataList.get(localIndex);
        item.isAudioMute = isMute;
        AVChatTextureViewRenderer surfaceView = mTeamAdapter.getViewHolderSurfaceView(item);
        if (surfaceView != null) {
            refreshHolder(localIndex);
        }
    }

    @Override
    public AVChatSurfaceViewRenderer getLocalChatRender() {
        return null;
    }

    /**
     * Collects the accounts of rows whose state is still 0, in display order.
     */
    public List<String> getCallWaitAccounts() {
        List<String> accounts = new ArrayList<>();
        for (TeamAVChatItem item : dataList) {
            if (item.state == 0) {
                accounts.add(item.account);
            }
        }
        return accounts;
    }

    /**
     * Finds the holder by the row's account key; updateP2pmode checks the result for null before
     * using it.
     */
    private TeamChatItemHolder getHolder(int index) {
        Log.i(TAG, "getHolder:" + index);
        return mTeamAdapter.getViewHolder(dataList.get(index).account);
    }

    /**
     * In two-person mode only slot 0 swaps on tap; slot 1's listener is cleared, so taps on it do
     * nothing.
     */
    private void setP2P_onClick() {
        if (!isP2p) return;
        getHolder(0).getRootLayout().setOnClickListener(onSwitchListener);
        getHolder(1).getRootLayout().setOnClickListener(null);
    }

    /**
     * The DING sound plays for every removal. With two or fewer rows the call hangs up at once and
     * the list is left unchanged.
     */
    private void removeItemByPost(final List<String> accountList) {
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.DING);
        Log.i(TAG, "removeItemByPost:");
        if (dataList.size() <= 2) {
            Log.i(TAG, "dataList.size() <= 2:");
            VideoCallManager.getInstance().hangUp(false);
            return;
        }
        // Example: 3 rows and one leaves; after 5000 ms the row is removed, the size is 2, and the
        // post below turns two-person mode back on. If only one row is left, the call hangs up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String account : accountList) {
                    removeItem(account);
                }
                mTeamAdapter.notifyDataSetChanged();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList.size() == 2) {
                            isP2p = true;
                            updateP2pmode();
                        }
                    }
                });
                if (dataList.size() == 1) {
                    VideoCallManager.getInstance().hangUp(false);
                }

            }
        }, 5000);

    }

    /**
     * The adapter gets onRemove while the item is still in the list. The child view and the list
     * entry at the same index are removed after it.
     */
    private void removeItem(String account) {
        int index = getItemIndex(account);
        if (index >= 0) {
            Log.i(TAG, "removeItemByPost:" + dataList.get(index).nickName);
            mTeamAdapter.onRemove(dataList.get(index));
            ryChat.removeViewAt(index);
            dataList.remove(index);
        }
    }

    /**
     * Passes the current row count so the holder can redraw for the number of participants.
     */
    private void refreshHolder(int index) {
        Log.i(TAG, "refreshHolder:" + index);
        RecyclerView.ViewHolder holder = mTeamAdapter.getViewHolder(dataList.get(index).account);
        if (holder != null) {
            ((TeamChatItemHolder) holder).refresh(dataList.get(index), dataList.size());
        }
    }


    /**
     * Finds the holder by adapter position rather than by account, and returns null when none is
     * bound there.
     */
    private IVideoRender getViewHolderSurfaceView(int position) {
        RecyclerView.ViewHolder viewHolder = ryChat.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            return ((TeamChatItemHolder) viewHolder).getRender();
        }
        return null;
    }


    /**
     * Toggles localIndex between 0 and 1 and sets the static switch type to match. Example:
     * localIndex 0 becomes 1 and remoteNewIndex becomes 0, because the rows [A,B] are reordered to
     * [B,A].
     */
    private View.OnClickListener onSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick " + v);
            int remoteNewIndex;
            if (localIndex == 0) {
                localIndex = 1;
                TeamChatItemHolder.mSwitchType = LOCAL_TO_REMOTE;
                remoteNewIndex = 0;
            } else {
                localIndex = 0;
                TeamChatItemHolder.mSwitchType = REMOTE_TO_LOCAL;
                remoteNewIndex = 1;
            }

            // With a row count other than two, only the index and the switch type toggle; no rows
            // move.
            if (dataList.size() == 2) {
                // The holder cache is cleared before reordering, so lookups by account find the
                // holders bound after notifyDataSetChanged.
                mTeamAdapter.clearHolderCache();
                TeamAVChatItem item1 = dataList.get(1);
                dataList.remove(1);
                dataList.add(0, item1);
                mTeamAdapter.notifyDataSetChanged();
                final int remoteIndex = remoteNewIndex;
                // Rebinding waits for a handler post, after notifyDataSetChanged has been issued.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateP2pmode();
                        TeamAVChatItem remoteItem = dataList.get(remoteIndex);
                        // Both streams are first unbound with null renders, then bound again to
                        // the surfaces at their new indices. The remote stream is bound only if
                        // that row is live.
                        AVChatManager.getInstance().setupRemoteVideoRender(remoteItem.account, null, false, 0);
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                        if (remoteItem.videoLive) {//对方正在视频直播
                            AVChatManager.getInstance().setupRemoteVideoRender(remoteItem.account, getHolder(remoteIndex).getRender(), false, 2);
                        }
                        AVChatManager.getInstance().setupLocalVideoRender(getHolder(localIndex).getRender(), false, 2);

                    }
                });
            }
        }
    };

    /**
     * Only the first local surface creation does anything: it enables RTC, then starts the
     * pre-room call on that holder's render after 300 ms.
     */
    private TeamChatAdapter.OnLocalSurfaceViewCreate onLocalSurfaceViewCreate = new TeamChatAdapter.OnLocalSurfaceViewCreate() {
        @Override
        public void onCreate(final TeamChatItemHolder holder) {
            if (!isPreRoom) {
                isPreRoom = true;
                VideoCallUtils.enableRtc();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoCallUtils.preRoomCall(holder.getRender());
                    }
                }, 300);

            }
        }
    };
    /**
     * Set on the first local surface creation and never cleared here, so the pre-room call starts
     * once per container.
     */
    boolean isPreRoom = false;


    /**
     * In two-person mode only the click listeners change; group mode redraws slot 0, and slot 1
     * too when isFreshP2p is set.
     */
    private void updateP2pmode() {
        if (isP2p) setP2P_onClick();
        else {
            // In group mode, slot 0 is refreshed and clicks on its render and root layout are
            // removed, so tapping it no longer swaps.
            TeamChatItemHolder holder = getHolder(0);
            if (holder != null) {
                holder.refresh(dataList.get(0), dataList.size());
                holder.getRender().setOnClickListener(null);
                holder.getRootLayout().setOnClickListener(null);
            }
            if (dataList.size() > 2 && isFreshP2p) {//第一次超过2人后进来刷新一次
                TeamChatItemHolder holder2 = getHolder(1);
                if (holder2 != null) {
                    holder2.refresh(dataList.get(1), dataList.size());
                }
            }
        }
    }

    /**
     * Linear search by account equality; the first match wins, and -1 means absent. Example: rows
     * [A,B,C] and "C" give 2.
     */
    private int getItemIndex(String account) {
        int index = 0;
        boolean isHasContain = false;
        for (TeamAVChatItem item : dataList) {
            if (item.account.equals(account)) {
                isHasContain = true;
                break;
            }
            index++;
        }
        if (!isHasContain) index = -1;
        return index;
    }

    /**
     * Returns every row's account in display order, whatever its state.
     */
    public List<String> getJoinList() {

        List<String> list = new ArrayList<>();

        if (dataList != null) {

            for (TeamAVChatItem teamAVChatItem : dataList) {

                list.add(teamAVChatItem.account);
            }
        }
        return list;
    }

    /**
     * Starts at 6 and drops to the smallest supportChannel among rows registered as "tv". Example:
     * tv rows with 4 and 8 give 4; with no tv rows it stays 6.
     */
    private void currentLimitSupport(List<TeamAVChatItem> dataList) {
        int limit = 6;
        for (TeamAVChatItem member : dataList) {
            if ("tv".equals(member.registerType)) {
                if (member.supportChannel < limit) {
                    Log.d(TAG, "member:" + member.account + ",getSupportChannel=" + member.supportChannel);
                    limit = member.supportChannel;
                }
            }
        }
        // The limit reaches the caller only when a nickname provider is set.
        if (nickNameObtain != null) {
            nickNameObtain.getCurrentLimitSupport(limit);
        }
    }

    /**
     * Counts rows in any state, including ones marked for delayed removal.
     */
    public int getJoinSize() {
        return dataList.size();
    }

    /**
     * Cancels every pending post, including delayed removals, pending mode updates and the 300 ms
     * pre-room call.
     */
    public void removeHanlder() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Callback that supplies display names and receives the channel limit computed by
     * currentLimitSupport.
     */
    public interface INickNameObtain {
        String getNickName(String account);

        void getCurrentLimitSupport(int limit);
    }

}
