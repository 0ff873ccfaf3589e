/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.constant.AVChatType). */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN, AUDIO, VIDEO
}
