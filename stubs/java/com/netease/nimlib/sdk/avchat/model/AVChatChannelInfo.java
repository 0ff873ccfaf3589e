/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.model): a room just made. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
