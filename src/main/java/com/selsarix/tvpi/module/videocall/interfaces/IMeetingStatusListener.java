/*
 * Meeting event callbacks, mostly keyed by account string: camera status, audio and video mute,
 * added members, joins, leaves, hang-ups, busy users, rejections, timeouts and speaker reports.
 * VideoCallManager registers an implementation on the meeting controller through roomCall,
 * joinRoom or setMeetingStatusListener. IChatUiContainer extends this interface, so a call screen
 * passed as a container receives every one of these events.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

import com.selsarix.tvpi.module.videocall.model.CameraStatus;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.model.Member;

import java.util.List;
import java.util.Set;

public interface IMeetingStatusListener {
    void onCameraStatusChange(String account, String cameraId, CameraStatus cameraStatus);

    void onAudioChange(String account, boolean isAudioMute);

    void onVideoChange(String account, boolean isVideoMute);

    void onAddMembers(List<Member> newMemberList);

    void onUserBusy(String account, String msg);

    void onUserJoin(String account);

    void onUserLeave(String account);

    void onHangup(String account);

    void onMeetingReceive(MeetingInfo meetingInfo);

    void onMemberReject(Member member);

    void onMemberTimeoutReceive(List<Member> memberList);

    void onMemberTimeout(List<Member> memberList);

    void onReportSpeaker(Set<String> keys);
}
