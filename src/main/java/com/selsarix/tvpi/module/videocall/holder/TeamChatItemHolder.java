/*
 * Drives one participant tile in a group video call list, turning a TeamAVChatItem's state code,
 * mute flags and switchType, plus the group size, into which views are visible. refresh applies
 * the state branch first, then the overlay colour, then updateAudio and updateVideo. Those two can
 * undo what the state branch set, so the call order matters. The static mSwitchType is shared by
 * every holder. In two-member calls where the item's switchType is 0, it decides whether the large
 * audio or video layout is shown or just the mute icon. Clicks on the tile report whatever
 * position setPosition last stored.
 */
package com.selsarix.tvpi.module.videocall.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.model.TeamAVChatItem;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

public class TeamChatItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mSelectLayout = null;
    /**
     * Captured once in init and put back at the start of each refresh, because updateVideo may
     * replace the tile background with a colour for position 0. Without the reset, a recycled
     * holder would keep that colour.
     */
    private Drawable mSelectLayoutBackground = null;
    private AVChatTextureViewRenderer mRenderer = null;
    private TextView mNickName = null;
    private TextView mCallState = null;
    private ImageView mVolumeState = null;

    private View overlay;
    private ImageView ivTalking;
    private ImageView ivNetworkweak;
    private ImageView ivVideomute;
    private ImageView ivAudiomute;

    private LinearLayout mCallInfoLayout = null;
    private LinearLayout mCallVideoLayout = null;
    private LinearLayout mCallAudioLayout = null;
    private Handler handler;
    private boolean isNeedChangeOverlay = true;

    private OnContactItemClickListener onContactItemClickListener;
    /**
     * Read when the tile is clicked and by updateVideo, which colours the background only for
     * position 0; it must be set on every bind.
     */
    private int position;
    /**
     * Static, so one value applies to all tiles: 1 shows the big audio or video layout and blanks
     * the name, any other value shows only the mute icon.
     */
    public static int mSwitchType = 1;

    private String TAG = TeamChatItemHolder.class.getSimpleName();

    /**
     * Posted by updateTalking; it touches a view, so it runs through the main-looper handler.
     */
    Runnable hideTalkingRunnable = new Runnable() {
        @Override
        public void run() {
            ivTalking.setVisibility(View.GONE);
        }
    };
    private Context mContext;

    public TeamChatItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        this.init(itemView);
    }

    /**
     * The small_layout view must exist in the item layout, since its background is read straight
     * away. The click listener reads position and onContactItemClickListener at click time, so
     * setting them later takes effect without calling init again.
     */
    private void init(View itemView) {
        mSelectLayout = itemView.findViewById(R.id.small_layout);
        mSelectLayoutBackground = mSelectLayout.getBackground();
        mRenderer = itemView.findViewById(R.id.render);
        mNickName = itemView.findViewById(R.id.contact_name);
        mCallState = itemView.findViewById(R.id.call_state);
        mCallInfoLayout = itemView.findViewById(R.id.call_info_layout);
        mCallVideoLayout = itemView.findViewById(R.id.ll_state_video);
        mCallAudioLayout = itemView.findViewById(R.id.ll_state_audio);

        ivTalking = itemView.findViewById(R.id.iv_talking);
        ivAudiomute = itemView.findViewById(R.id.iv_audiomute);
        ivVideomute = itemView.findViewById(R.id.iv_videomute);
        ivNetworkweak = itemView.findViewById(R.id.iv_networkweak);
        overlay = itemView.findViewById(R.id.view_overlay);
        handler = new Handler(Looper.getMainLooper());
        mSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContactItemClickListener != null) {
                    onContactItemClickListener.onContactItemClick(position);
                }
            }
        });
    }

    public AVChatTextureViewRenderer getRender() {
        return mRenderer;
    }

    public View getRootLayout() {
        return mSelectLayout;
    }

    /**
     * States 0 and 2 to 7 show the info layout over a hidden renderer. State 1 follows videoLive.
     * Any other value leaves the visibility from the previous bind untouched. For example, state 1
     * with videoLive false first gets overlay visible and renderer invisible. If isVideoMute is
     * false, updateVideo then shows the renderer and hides the overlay, so for state 1 the mute
     * flag has the last word.
     */
    public void refresh(TeamAVChatItem data, int mgroupSize) {
        Log.d(TAG, "refresh data.state = " + data.state + ",data.nickName=" + data.nickName);
        Log.d(TAG, "refresh data.videoLive = " + data.videoLive);
        mNickName.setText(data.nickName);
        mSelectLayout.setBackground(mSelectLayoutBackground);
        if (data.state == 0) {
            //接听中
            mCallState.setText(R.string.video_call_accepting);
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mRenderer.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.VISIBLE);
        } else if (data.state == 1) {
            mCallInfoLayout.setVisibility(View.GONE);
            // The overlay and renderer are set as opposites, so exactly one of them covers the
            // tile.
            overlay.setVisibility(!data.videoLive ? View.VISIBLE : View.GONE);
            mRenderer.setVisibility(data.videoLive ? View.VISIBLE : View.INVISIBLE);
        } else if (data.state == 2 || data.state == 3) {
            //挂断
            mCallState.setText(R.string.video_call_hangup);
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mRenderer.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.VISIBLE);
        } else if (data.state == 4) {
            //占线
            mCallState.setText(R.string.video_call_busy);
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mRenderer.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.VISIBLE);
        } else if (data.state == 5) {
            //未响应、超时
            mCallState.setText(R.string.video_call_timeout);
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mRenderer.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.VISIBLE);
        } else if (data.state == 6) {
            //摄像头错误
            mCallState.setText(R.string.video_camera_error);
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mRenderer.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.VISIBLE);
        } else if (data.state == 7) {
            // State 7 keeps the info layout but with an empty status line.
            mCallState.setText("");
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mRenderer.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.VISIBLE);
        }
        // Only a two-member call whose item has switchType 1 gets the asf overlay colour. For
        // example, size 2 with switchType 0, or size 3 with switchType 1, both get the plain
        // colour.
        if (mgroupSize == 2 && data.switchType == 1) {
            setOverayBack(R.color.color_multivideo_call_asf_bg);
        } else {
            setOverayBack(R.color.color_multivideo_call_bg);
        }
        updateVolume(data.volume);
        updateAudio(mgroupSize, data);
        updateVideo(mgroupSize, data);
        // Runs after updateAudio and updateVideo so the local user's own tile always ends up
        // without a name. It needs getYunXinUserInfo to be non-null.
        if (UserInfoCenter.getInstance().getYunXinUserInfo().yxOpenId.equals(data.account)) {
            mNickName.setText("");
        }
    }

    /**
     * Every call cancels the pending hide and starts the 500 ms delay again. Calls every 200 ms
     * keep the icon visible, and it disappears 500 ms after the last one.
     */
    public void updateTalking() {
        ivTalking.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTalkingRunnable);
        handler.postDelayed(hideTalkingRunnable, 500);
    }

    /**
     * A muted participant shows the mute icon and never the talking icon. An unmuted one hides
     * both the icon and the audio layout.
     */
    private void updateAudio(int mgroupSize, TeamAVChatItem data) {
        boolean isAudio = data.isAudioMute;
        if (isAudio) {
            ivAudiomute.setVisibility(View.VISIBLE);
            ivTalking.setVisibility(View.GONE);
            // In a two-member call where the item's switchType is 0, mSwitchType chooses between
            // the large audio layout (name blanked, icon hidden) and the small icon.
            if (mgroupSize == 2 && data.switchType == 0) {
                if (mSwitchType == 1) {
                    mNickName.setText("");
                    mCallAudioLayout.setVisibility(View.VISIBLE);
                    ivAudiomute.setVisibility(View.GONE);
                } else {
                    mCallAudioLayout.setVisibility(View.GONE);
                    ivAudiomute.setVisibility(View.VISIBLE);
                }
            } else {
                mCallAudioLayout.setVisibility(View.GONE);
            }
        } else {
            mCallAudioLayout.setVisibility(View.GONE);
            ivAudiomute.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts for state 1. Muted video swaps the renderer for the info layout and overlay.
     * Unmuted video shows the renderer and hides the overlay, info and video layouts.
     */
    private void updateVideo(int mgroupSize, TeamAVChatItem data) {
        boolean isVideo = data.isVideoMute;
        if (data.state != 1) {
            return;
        }
        if (isVideo) {
            ivVideomute.setVisibility(View.VISIBLE);
            if (data.state == 6 || data.state == 7) {
                return;
            }
            mCallInfoLayout.setVisibility(View.VISIBLE);
            mCallState.setText("");
            mRenderer.setVisibility(View.INVISIBLE);
            // Only the first tile has its background replaced; refresh puts the saved background
            // back on the next bind.
            if (position == 0) {
                mSelectLayout.setBackgroundResource(R.color.color_multivideo_call_asf_bg);
            }
            Log.d("ppss", "count =" + mgroupSize + ",switchType=" + data.switchType);
            // Uses the same two-member, switchType 0 rule as updateAudio, but with the video
            // layout and icon.
            if (mgroupSize == 2 && data.switchType == 0) {
                if (mSwitchType == 1) {//显示用户信息
                    mNickName.setText("");
                    mCallVideoLayout.setVisibility(View.VISIBLE);
                    ivVideomute.setVisibility(View.GONE);
                } else {
                    mCallVideoLayout.setVisibility(View.GONE);
                    ivVideomute.setVisibility(View.VISIBLE);
                }
            } else {
                mCallVideoLayout.setVisibility(View.GONE);
            }
            overlay.setVisibility(View.VISIBLE);
        } else {
            ivVideomute.setVisibility(View.GONE);
            if (data.state == 6 || data.state == 7) {
                return;
            }
            overlay.setVisibility(View.GONE);
            mCallInfoLayout.setVisibility(View.GONE);
            mCallVideoLayout.setVisibility(View.GONE);
            mRenderer.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Called on every refresh with one of two colour resources, so any colour set from outside
     * lasts only until the next bind.
     */
    public void setOverayBack(int colorId) {
        overlay.setBackgroundResource(colorId);
    }

    public void setIsNeedChangeOverlay(boolean needChangeOverlay) {
        isNeedChangeOverlay = needChangeOverlay;
    }

    public boolean isNeedChangeOverlay() {
        return isNeedChangeOverlay;
    }

    /**
     * Must be called on each bind: both click reporting and the position-0 background depend on
     * it.
     */
    public void setPosition(int mPosition) {
        this.position = mPosition;
    }

    public int getThePosition() {
        return position;
    }

    public TeamChatItemHolder.OnContactItemClickListener getOnContactItemClickListener() {
        return onContactItemClickListener;
    }

    public void setOnContactItemClickListener(TeamChatItemHolder.OnContactItemClickListener onContactItemClickListener) {
        this.onContactItemClickListener = onContactItemClickListener;
    }

    public void updateVolume(int volume) {
    }

    /**
     * Receives the adapter position stored in the holder, not one looked up at click time.
     */
    public interface OnContactItemClickListener {
        void onContactItemClick(int position);
    }
}
