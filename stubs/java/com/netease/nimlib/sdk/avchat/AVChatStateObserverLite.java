/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat): the state of the call or room
 * this device is in. */
package com.netease.nimlib.sdk.avchat;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserverLite {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onCallEstablished();

    void onConnectionTypeChanged(int netType);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onAudioDeviceChanged(int device, Set<Integer> set, boolean shouldSelect);

    void onFirstVideoFrameAvailable(String account);

    void onTakeSnapshotResult(String account, boolean success, String file);
}
