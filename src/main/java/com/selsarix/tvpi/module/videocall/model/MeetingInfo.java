package com.selsarix.tvpi.module.videocall.model;

import java.util.List;

/**
 * The meeting a notification is about: the room's name, its chat id (as text) and the members the
 * notification names.
 */
public class MeetingInfo {
    private String meetingName;
    private String meetingCallId;
    private List<Member> members;

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMeetingCallId() {
        return meetingCallId;
    }

    public void setMeetingCallId(String meetingCallId) {
        this.meetingCallId = meetingCallId;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
