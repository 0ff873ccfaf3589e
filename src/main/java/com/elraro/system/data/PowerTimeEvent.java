package com.elraro.system.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A timed power event the system service runs for an app: at power off (or on) it starts the
 * app's action with the given parameters.
 */
public class PowerTimeEvent implements Serializable {
	public String name;
	public int type;
	public boolean repeat;
	public String pkg;
	public int time;
	public int mode;
	public String action;
	public HashMap<String, String> params;

	public PowerTimeEvent(String name, int type, boolean repeat, String pkg, int time, int mode, String action,
			HashMap<String, String> params) {
		this.name = name;
		this.type = type;
		this.repeat = repeat;
		this.pkg = pkg;
		this.time = time;
		this.mode = mode;
		this.action = action;
		this.params = params;
	}
}
