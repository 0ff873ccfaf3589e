/*
 * Mission parameters for an app-launch task: package, app name, version code and name, and the
 * page to open. The no-arg constructor tags it APP. The byte constructor rebuilds all fields,
 * inherited ones included, from bytes made by getBytes.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

@Deprecated
public class AppMissionParams extends MissionParams {
	
	/**
	 * 启动应用包名
	 */
	public String appPackage;
	/**
	 * 启动应用名
	 */
	public String appName;
	/**
	 * 启动应用版本号
	 */
	public int appVersion;
	
	/**
	 * 启动应用版本名
	 */
	public String appVersionName;
	/**
	 * 打开应用的页面
	 */
	public String openPage;
	
	public AppMissionParams() {
		tagName = MissionType.APP;
	}
	
	/**
	 * Copies from a decoded instance. Null or empty bytes, or a null decode, leave the strings
	 * null, appVersion zero and tagName null, because this constructor does not assign
	 * MissionType.APP.
	 */
	public AppMissionParams(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			AppMissionParams params = SkyObjectByteSerialzie.toObject(bytes, AppMissionParams.class);
			if (params != null) {
				super.extraData = params.extraData;
				this.appPackage = params.appPackage;
				this.appName = params.appName;
				this.appVersion = params.appVersion;
				this.appVersionName = params.appVersionName;
				this.openPage = params.openPage;
				this.tagName = params.tagName;
			}
		}
	}

	@Override
	public String toString() {
		return "AppMissionParams [appPackage=" + appPackage + ", appName="
				+ appName + ", appVersion=" + appVersion + ", appVersionName="
				+ appVersionName + ", openPage=" + openPage + ", tagName="
				+ tagName + ", extraData=" + extraData + "]";
	}
	
	/**
	 * Prints the empty instance, then fills and prints it, then round-trips it through getBytes
	 * and the byte constructor so the last two lines can be compared.
	 */
	public static void main(String[] args) {
		AppMissionParams p = new AppMissionParams();
		System.out.println(p);
		
		p.appName = "酷开账户";
		p.appPackage = "com.elraro.selsarix";
		p.appVersion = 12231;
		p.appVersionName = "1.22.31";
		p.openPage = "cctsldfkjasld";
		p.addItemData("retrofit", "missoadafd");
		System.out.println(p);
		byte[] bytes = p.getBytes();
		p = new AppMissionParams(bytes);
		System.out.println(p);
	}
}
