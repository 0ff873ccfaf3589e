/*
 * Relays NetEase AVChat call events to an optional IMeetingStatusListener. register() and
 * unRegister() pass the same flag to AVChatManager for two observers held in fields, so the
 * instances added are the ones later removed. The control observer turns audio and video on/off
 * commands into listener callbacks, but only for the current chat. The state observer forwards
 * users joining and leaving, and reduces speaker energy reports to the set of accounts above a
 * threshold.
 */
package com.selsarix.tvpi.module.videocall.multicall;

import android.util.Log;

import com.selsarix.tvpi.module.videocall.interfaces.IMeetingStatusListener;
import com.selsarix.tvpi.module.videocall.observer.SimpleAVChatStateObserver;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ObserverRegister {
    public final static String TAG = ObserverRegister.class.getSimpleName();
    /**
     * May stay null: every callback checks it and then drops the event, so set it before
     * register() or early events are lost.
     */
    private IMeetingStatusListener meetingStatusListener;

    public void setMeetingStatusListener(IMeetingStatusListener listener) {
        this.meetingStatusListener = listener;
    }

    public void register() {
        register(true);
    }

    public void unRegister() {
        register(false);
    }

    /**
     * One flag drives both observers, so true adds them and false removes them; each call passes
     * the same field instances, which lets removal match what was added.
     */
    private void register(boolean register) {
        // 音视频状态
        AVChatManager.getInstance().observeAVChatState(avchatStateObserver, register);
        /**
         * 通话状态控制观察者
         * 观察开关摄像头、音频模块的控制信号
         */
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
    }


    /**
     * 通话状态控制观察者
     * 观察开关摄像头、音频模块的控制信号
     */
    private Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {

            // Control events from any chat other than the one AVChatManager reports as current are
            // ignored.
            if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
                // 已经不在这次通话中了
                return;
            }

            // The chat id is checked before the listener, so with no listener nothing is logged.
            if (meetingStatusListener == null) {
                return;
            }
            String account = netCallControlNotification.getAccount();
            Log.d(TAG, "AVChatControlEvent account:" + account);

            // 1: 音频开启, 2: 音频关闭, 3: 视频开启, 4: 视频关闭
            switch (netCallControlNotification.getControlCommand()) {
                // The boolean is true for the closing commands (2 and 4) and false for the opening
                // ones (1 and 3), following the mapping above; any other command value matches no
                // case and produces no callback.
                case 2:
                    meetingStatusListener.onAudioChange(account, true);
                    Log.d(TAG, "音频关闭");
                    break;
                case 1:
                    meetingStatusListener.onAudioChange(account, false);
                    Log.d(TAG, "音频开启");
                    break;
                case 4:
                    meetingStatusListener.onVideoChange(account, true);
                    Log.d(TAG, "视频关闭");
                    break;
                case 3:
                    meetingStatusListener.onVideoChange(account, false);
                    Log.d(TAG, "视频开启");
                    break;
            }
        }
    };

    private SimpleAVChatStateObserver avchatStateObserver = new SimpleAVChatStateObserver() {

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
            Log.d(TAG, "onJoinedChannel code = " + code);
            super.onJoinedChannel(code, audioFile, videoFile, elapsed);
        }

        @Override
        public void onUserJoined(String account) {
            if (meetingStatusListener != null) {
                meetingStatusListener.onUserJoin(account);
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            if (meetingStatusListener != null) {
                meetingStatusListener.onUserLeave(account);
            }
        }

        @Override
        public void onCallEstablished() {
            super.onCallEstablished();
        }

        @Override
        public void onConnectionTypeChanged(int netType) {
            super.onConnectionTypeChanged(netType);
        }

        @Override
        public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
            if (meetingStatusListener != null) {
                // TreeSet keeps the accounts sorted and without duplicates, so the listener sees a
                // stable order.
                Set<String> speakingUsers = new TreeSet<>();
                for (String account : speakers.keySet()) {
                    // Only energy strictly above 150 counts as speaking: for example {a=200,
                    // b=150, c=90} yields {a}.
                    if (speakers.get(account) > 150) {
                        speakingUsers.add(account);
                    }
                }
                // Reports in which nobody passes the threshold produce no callback at all.
                if (!speakingUsers.isEmpty()) {
                    meetingStatusListener.onReportSpeaker(speakingUsers);
                }
            }
        }
    };
}
