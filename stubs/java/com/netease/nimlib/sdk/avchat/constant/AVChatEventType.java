/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.constant.AVChatEventType): how
 * the callee answered. */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY
}
