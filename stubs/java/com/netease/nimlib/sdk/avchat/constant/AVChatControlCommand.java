/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand):
 * the commands one member tells the others about its microphone and camera. */
package com.netease.nimlib.sdk.avchat.constant;

public class AVChatControlCommand {
    public static final byte NOTIFY_AUDIO_ON = 1;
    public static final byte NOTIFY_AUDIO_OFF = 2;
    public static final byte NOTIFY_VIDEO_ON = 3;
    public static final byte NOTIFY_VIDEO_OFF = 4;
}
