/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.model): what a call tells the
 * callee besides ringing it. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public boolean apnsInuse;
    public boolean forceKeepCalling;
}
