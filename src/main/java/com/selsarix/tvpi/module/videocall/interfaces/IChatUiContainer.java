/*
 * Call screen contract: meeting status events plus local mute updates, the local renderer, and a
 * root view that VideoCallManager attaches into the room layout.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

import android.view.View;

import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

public interface IChatUiContainer extends IMeetingStatusListener {
    void updateLocalVideo(boolean isVideoMute);

    void updateLocalAudio(boolean isAudioMute);

    AVChatSurfaceViewRenderer getLocalChatRender();

    View getRootView();
}
