/*
 * Command names sent with each request: SkyVipApi uses GET_SIMPLE_INFO with execCmd, and ADD_POINT
 * and ADD_MISSION with sendCmd.
 */
package com.elraro.vip.data;

@Deprecated
public class VipCmdDefines {
	
	public static final String GET_SIMPLE_INFO = "com.elraro.vip.get_simple_info";

	public static final String ADD_POINT = "com.elraro.vip.add_point";
	
	public static final String ADD_MISSION = "com.elraro.vip.add_mission";
	
	public static final String SYNC_INFO_COMPLETED = "com.elraro.vip.sync_info_completed";
}
