/*
 * Tag values that each MissionParams subclass stores in tagName from its no-arg constructor. The
 * stored string is the value here, not the constant's name: for example, USER stores NEW_USER.
 */
package com.elraro.vip.data;

@Deprecated
public class MissionType {
	/**
	 * 新用户任务
	 */
	public final static String USER = "NEW_USER";
	
	/**
	 * 应用任务
	 */
	public final static String APP = "APP";

	/**
	 * 广告任务
	 */
	public final static String AD = "AD";
	
	/**
	 * 视频任务
	 */
	public final static String VIDEO = "VIDEO";

	/**
	 * 支付任务
	 */
	public final static String PAY = "TVPAY";

	
}
