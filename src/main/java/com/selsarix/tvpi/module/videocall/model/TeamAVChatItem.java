package com.selsarix.tvpi.module.videocall.model;

import java.util.Objects;

/**
 * One tile of a group call. state: 0 ringing, 1 in the call, 2 and 3 hung up, 4 busy, 5 no answer,
 * 6 camera error, 7 camera locked. Two tiles are the same when their accounts are.
 */
public class TeamAVChatItem {
    public int type;
    public String teamId;
    public String account;
    public String nickName;
    public int state;
    public int volume;
    public boolean videoLive;
    public int switchType;
    public boolean isAudioMute;
    public boolean isVideoMute;
    public int supportChannel;
    public String registerType;

    public TeamAVChatItem(int type, String teamId, String account, String nickName) {
        this.type = type;
        this.teamId = teamId;
        this.account = account;
        this.nickName = nickName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TeamAVChatItem && Objects.equals(account, ((TeamAVChatItem) o).account);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(account);
    }
}
