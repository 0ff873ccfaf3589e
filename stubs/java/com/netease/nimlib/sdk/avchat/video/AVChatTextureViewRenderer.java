/* Stand-in for the NetEase AV chat SDK's video view (com.netease.nimlib.sdk.avchat.video): a plain
 * view, as no video is decoded here. */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nrtc.video.render.IVideoRender;

public class AVChatTextureViewRenderer extends View implements IVideoRender {

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
