package com.elraro.tv.define;

/**
 * Definitions of the TV middleware.
 */
public class SkyTvDefine {
	public enum SOURCE_SIGNAL_STATE {
		PLAY, NOSIGNAL, NOEPG, NET, NONET, CURRENTCHANNEL_NO_PLAY
	}
}
