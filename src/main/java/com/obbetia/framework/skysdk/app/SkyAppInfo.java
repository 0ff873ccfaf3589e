/*
 * Holds descriptive fields for one installed application as public mutable fields. Identity rests
 * on the package name alone: equals compares only pname and hashCode hashes only pname, with a
 * null pname hashing to 0. Two records for the same package therefore collapse in hash-based
 * collections even when their other fields differ.
 */
package com.obbetia.framework.skysdk.app;

import android.graphics.drawable.Drawable;

public class SkyAppInfo {
	public String appName = "";
	public String pname = "";
	public String mainActivity = "";
	public String versionName = "";
	public int versionCode = 0;
	public String apkPath = "";
	public int minSdkVersion = 0;
	public int usedTimes = 0;
	public long firstInstallTime = 0;
	public long size = 0;
	public boolean isSystemApp = false;
	public Drawable icon;
	@Override
	public String toString(){
		return "SkyAppInfo: " + appName
				+ " pkg:" + pname
                + " vercode:" + versionCode
                + " vername:" + versionName;
	}
	@Override
    public boolean equals(Object o) {
		SkyAppInfo info = (SkyAppInfo)o;
		boolean ret = false;
		if(pname.equals(info.pname)) {
			ret = true;
		}
		return ret;
    }
	@Override
	public int hashCode() {
		return pname == null ? 0 : pname.hashCode();
	}
}
