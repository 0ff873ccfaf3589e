/*
 * Reads Android system properties to answer device questions: the current homepage app and its
 * version, device identity strings, and several mode flags. Each flag method reads its property
 * again on every call. Device identity is read once and cached in a static field under the class
 * lock. The homepage version check first reads the property, then asks PackageManager for that
 * package's version code.
 */
package com.obbetia.framework.skysdk.ccos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.SystemProperties;
import android.text.TextUtils;

public class CcosProperty {

    // ver6主页的包名
    private static final String HOMEPAGE_PKG_NAME_VER6 = "com.elraro.movieplatform";
    /**
     * Property key whose value names the current homepage package; getHomePage6Version compares it
     * against HOMEPAGE_PKG_NAME_VER6.
     */
    private static final String HOMEPAGE_PKG_NAME_PROP_KEY = "persist.service.homepage.pkg";

    /**
     * Lazily filled cache for getCcosDeviceInfo; once set it is never refreshed, so later property
     * changes are not seen by this process.
     */
    private static CcosDeviceInfo mDeviceInfo = null;

    /**
     * 获取主页当前ver6版本号, 失败返回-1
     */
    public static int getHomePage6Version(Context context){
        String pkgName = SystemProperties.get(HOMEPAGE_PKG_NAME_PROP_KEY, "");
        // Returns -1 unless the property names exactly the ver6 homepage package, so any other
        // homepage package also yields -1.
        if (pkgName == null || pkgName.isEmpty() || !HOMEPAGE_PKG_NAME_VER6.equals(pkgName)) {
            System.out.println("getHomePageVersion: pkg name is empty or not equals ver 6");
            return -1;
        }
        return getAppVersionCode(context, pkgName);
    }

    private static int getAppVersionCode(Context context, String pkgName){
        // -1 stays the result if PackageManager is null or the package is not installed, in which
        // case NameNotFoundException is caught and printed.
        int verCode = -1;
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                final PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                verCode = packageInfo.versionCode;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return verCode;
    }

    /**
     * synchronized, so concurrent first calls build only one CcosDeviceInfo.
     */
    public synchronized static CcosDeviceInfo getCcosDeviceInfo() {
        if (mDeviceInfo == null) {
            final String skymid = SystemProperties.get("ro.build.skymid", "");
            final String skymodel = SystemProperties.get("ro.build.skymodel", "");
            final String skytype = SystemProperties.get("ro.build.skytype", "");
            final String brand = SystemProperties.get("ro.product.brand", "");
            mDeviceInfo = new CcosDeviceInfo(skymid, skymodel, skytype, brand);
        }
        return mDeviceInfo;
    }

    public static boolean isStoreMode() {
        String string = SystemProperties.get("persist.sys.sf_mode");
        // Only the exact value "Other" counts; the comparison is case-sensitive.
        return string != null && string.equals("Other");
    }

    public static boolean isAistandbymode() {
    	String string = SystemProperties.get("third.get.aistandbymode");
    	// True for any non-empty value other than "0", so a value such as "2" also counts.
    	return !TextUtils.isEmpty(string)&&!string.equals("0");
    }
    
    public static boolean isFactorySingleKeyMode() {
    	String string = SystemProperties.get("third.get.facSingleKeyEnable");
    	// Accepts only "1" or "true"; TextUtils.equals tolerates a null value.
    	return TextUtils.equals(string, "1") || TextUtils.equals(string, "true");
    }
    public static boolean isPressureTest(){
    	String systemProperties = SystemProperties.get("persist.sys.pressure.test");
    	if (systemProperties != null && systemProperties.equals("true")){
    		return true;
    	}
		return false;
    }
    public static class CcosDeviceInfo {
        public String skymid = "";
        public String skymodel = "";
        public String skytype = "";
        public String brand = "";

        public CcosDeviceInfo(String skymid, String skymodel, String skytype, String brand) {
            this.skymid = skymid;
            this.skymodel = skymodel;
            this.skytype = skytype;
            this.brand = brand;
        }
    }

}
