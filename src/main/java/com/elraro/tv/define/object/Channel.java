/*
 * Serializable channel record handed to channel-switch listeners; its type defaults to TV.
 */
package com.elraro.tv.define.object;

import java.io.Serializable;

/**
 * A channel the TV plays.
 */
public class Channel implements Serializable {
	public enum CHANNEL_TYPE {
		TV, RADIO
	}

	public String id;
	public String name;
	public String displayName;
	public CHANNEL_TYPE type = CHANNEL_TYPE.TV;
}
