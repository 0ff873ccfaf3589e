package com.obbetia.framework.skysdk.android;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Shell commands and facts about the device.
 */
public class SkySystemUtil {
	private static final String TAG = "SkySystemUtil";

	public enum LINUX_CMD {
		LINUX_CMD_PM_INSTALL("pm install");

		private final String command;

		LINUX_CMD(String command) {
			this.command = command;
		}

		@Override
		public String toString() {
			return command;
		}
	}

	/**
	 * Runs the command with the given arguments appended and waits for it. Returns its exit
	 * value, or -1 when it could not be run.
	 */
	public static int execCmd(LINUX_CMD cmd, String args) {
		String command = cmd.toString() + (args == null ? "" : args);
		try {
			Process process = Runtime.getRuntime().exec(command);
			return process.waitFor();
		} catch (Exception e) {
			SkyLogger.e(TAG, "execCmd " + command + " failed: " + e);
			return -1;
		}
	}

	/**
	 * The panel size in inches, e.g. "55"; empty when the device does not tell.
	 */
	public static String getTvPanelSize() {
		return SkySystemProperties.getProperty("persist.sys.panel_size");
	}

	/**
	 * Total memory in MB, from /proc/meminfo; 0 when it cannot be read.
	 */
	public static long getTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
				}
			}
		} catch (Exception e) {
			SkyLogger.e(TAG, "getTotalMemory failed: " + e);
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
