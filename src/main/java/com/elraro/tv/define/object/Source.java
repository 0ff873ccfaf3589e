package com.elraro.tv.define.object;

import com.elraro.tv.define.SkyTvDefine;

import java.io.Serializable;

/**
 * An input of the TV (HDMI1, AV, ATV, DTMB...) with its signal state. Its kind is told by the
 * start of its name; a name of no known kind is OTHER.
 */
public class Source implements Serializable {
	public enum SOURCE_NAME_ENUM {
		HDMI, ATV, AV, DVBC, DTMB, YUV, VGA, VOD, REMEMBER, EXTERNAL, IPLIVE, OTHER
	}

	public String id;
	public String name;
	public String displayName;
	public int index;
	public SkyTvDefine.SOURCE_SIGNAL_STATE signalState = SkyTvDefine.SOURCE_SIGNAL_STATE.NOSIGNAL;

	public Source(String name, int index) {
		this.id = name;
		this.name = name;
		this.displayName = name;
		this.index = index;
	}

	public SOURCE_NAME_ENUM getSourceNameEnum() {
		for (SOURCE_NAME_ENUM kind : SOURCE_NAME_ENUM.values()) {
			if (name != null && name.toUpperCase().startsWith(kind.name())) {
				return kind;
			}
		}
		return SOURCE_NAME_ENUM.OTHER;
	}

	@Override
	public String toString() {
		return "Source{" + name + ", " + index + ", " + signalState + "}";
	}
}
