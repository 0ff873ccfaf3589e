/* Stand-in for the NetEase RTC engine (com.netease.nrtc.video.render.IVideoRender): a view that
 * shows one member's video. */
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
