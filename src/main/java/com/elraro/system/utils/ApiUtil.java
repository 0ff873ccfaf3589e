package com.elraro.system.utils;

/**
 * Platform checks of the TV system service.
 */
public class ApiUtil {
	/**
	 * A new platform's system service has the virtual input API; older ones take keys through
	 * the DE service.
	 */
	public static boolean isNewPlatform() {
		return ServiceUtil.get(ServiceUtil.SYSTEM_SERVICE, "virtualInputApi", false);
	}
}
