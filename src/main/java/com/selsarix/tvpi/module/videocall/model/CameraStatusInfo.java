package com.selsarix.tvpi.module.videocall.model;

/**
 * A TV's camera state in a call: the chat id and status 1 for locked.
 */
public class CameraStatusInfo {
    private String chatId;
    private int status;

    public String getChatId() {
        return chatId;
    }

    public int getStatus() {
        return status;
    }
}
