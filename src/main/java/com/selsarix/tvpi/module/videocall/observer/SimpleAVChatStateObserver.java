/*
 * Gives the NetEase AVChatStateObserverLite callbacks empty bodies, so a subclass registered for
 * AV chat state events overrides only the ones it handles and the rest return without doing
 * anything, whether they concern joining, users leaving, speakers, audio devices, video frames or
 * snapshots.
 */
package com.selsarix.tvpi.module.videocall.observer;

import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;

import java.util.Map;
import java.util.Set;

/**
 * An AV chat state observer that ignores every event; subclasses take the ones they need.
 */
public class SimpleAVChatStateObserver implements AVChatStateObserverLite {

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    @Override
    public void onUserJoined(String account) {
    }

    @Override
    public void onUserLeave(String account, int event) {
    }

    @Override
    public void onCallEstablished() {
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
    }

    /**
     * The device set and shouldSelect are ignored here; an override decides whether to switch
     * audio output.
     */
    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> set, boolean shouldSelect) {
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {
    }
}
