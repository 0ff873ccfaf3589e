/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory). */
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {

    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }
}
