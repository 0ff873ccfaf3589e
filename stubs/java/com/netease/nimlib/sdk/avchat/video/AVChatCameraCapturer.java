/* Stand-in for the NetEase AV chat SDK's camera source (com.netease.nimlib.sdk.avchat.video): which
 * camera the engine would film with. */
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {
    private boolean front;

    AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    /** Films with the other camera; answers whether it is now the front one. */
    public boolean switchCamera() {
        front = !front;
        return front;
    }
}
