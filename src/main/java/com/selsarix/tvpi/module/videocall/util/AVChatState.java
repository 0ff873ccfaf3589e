/*
 * Holds process-wide call state, shared through getInstance: whether an audio/video call is in
 * progress and whether it was opened from the notification bar. Reads and writes of the
 * in-progress flag are logged.
 */
package com.selsarix.tvpi.module.videocall.util;

import android.util.Log;

public class AVChatState {

    private final String TAG = "AVChatProfile";
    private boolean isAVChatting = false;//音视频通话是否在进行
    private boolean isCallNotifi = false;//当前音视频通话是否是从通知栏进行

    /**
     * Class initialization creates the shared instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        public final static AVChatState instance = new AVChatState();
    }

    public AVChatState() {
    }

    public static AVChatState getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isAVChatting() {
        Log.d(TAG, "获取通话状态：" + isAVChatting);
        return isAVChatting;
    }

    public void setAVChatting(boolean AVChatting) {
        Log.d(TAG, "设置通话状态：" + AVChatting);
        isAVChatting = AVChatting;
    }

    public boolean isCallNotifi() {
        return isCallNotifi;
    }

    public void setCallNotifi(boolean isCallNotifi) {
        this.isCallNotifi = isCallNotifi;
    }
}
