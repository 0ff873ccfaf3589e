/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.model.AVChatData): a call or
 * room this device is in, with the other account (or the room) and what the caller added. */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private long chatId;
    private String account;
    private AVChatType chatType;
    private String extra;

    public AVChatData() {
    }

    public AVChatData(long chatId, String account, AVChatType chatType, String extra) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
        this.extra = extra;
    }

    public long getChatId() {
        return chatId;
    }

    public String getAccount() {
        return account;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    public String getExtra() {
        return extra;
    }

    public String getPushSound() {
        return null;
    }

    public long getTimeTag() {
        return 0;
    }

    @Override
    public String toString() {
        return "AVChatData{chatId=" + getChatId() + ", account=" + getAccount() + ", type=" + getChatType() + "}";
    }
}
