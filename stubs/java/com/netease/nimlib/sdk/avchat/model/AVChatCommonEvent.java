/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.model): an event of one call. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    private final long chatId;

    public AVChatCommonEvent(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{chatId=" + chatId + "}";
    }
}
