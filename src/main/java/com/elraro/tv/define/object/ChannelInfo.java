package com.elraro.tv.define.object;

import java.io.Serializable;

/**
 * A channel to switch to or play: id, name and its index in the channel list.
 */
public class ChannelInfo implements Serializable {
	/** The TV's own last channel. */
	public static final int DEFAULT_ID = -2;

	public int id;
	public String name;
	public int index;

	public static ChannelInfo buildDefault() {
		ChannelInfo info = new ChannelInfo();
		info.id = DEFAULT_ID;
		return info;
	}

	@Override
	public String toString() {
		return "ChannelInfo{" + id + ", " + name + ", " + index + "}";
	}
}
