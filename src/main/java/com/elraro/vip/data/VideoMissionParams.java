/*
 * Mission parameters for a video-watching task: video id, name, episode number and watch time. The
 * no-arg constructor tags it VIDEO, and the byte constructor restores all fields from bytes made
 * by getBytes.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

@Deprecated
public class VideoMissionParams extends MissionParams {
	/**
	 * 长视频id
	 */
	public String videoId;
	/**
	 * 长视频名称
	 */
	public String videoName;
	/**
	 * 长视频集数
	 */
	public int videoEpisode;
	
	/**
	 * 观看时长
	 */
	public int watchTime;
	
	public VideoMissionParams() {
		tagName = MissionType.VIDEO;
	}
	
	/**
	 * Null, empty or undecodable input leaves the strings and tagName null and the two counts at
	 * zero.
	 */
	public VideoMissionParams(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			VideoMissionParams params = SkyObjectByteSerialzie.toObject(bytes, VideoMissionParams.class);
			if (params != null) {
				super.extraData = params.extraData;
				this.videoId = params.videoId;
				this.videoName = params.videoName;
				this.videoEpisode = params.videoEpisode;
				this.watchTime = params.watchTime;
				this.tagName = params.tagName;
			}
		}
	}

	@Override
	public String toString() {
		return "VideoMissionParams [videoId=" + videoId + ", videoName="
				+ videoName + ", videoEpisode=" + videoEpisode + ", watchTime="
				+ watchTime + ", tagName=" + tagName + ", extraData="
				+ extraData + "]";
	}

	/**
	 * Round-trips an instance with only videoName set, so the output shows how unset fields come
	 * back after encoding.
	 */
	public static void main(String[] args) {
		VideoMissionParams v = new VideoMissionParams();
		System.out.println(v);
		
		v.videoName = "绝地反击";
		byte[] bytes = v.getBytes();
		v = new VideoMissionParams(bytes);
		System.out.println(v);
	}
}
