/*
 * Reads Android system properties by reflecting on the hidden
 * android.os.SystemProperties.get(String), with caller-supplied fallbacks, and wraps specific keys
 * for device id, MAC, heap size, model and serial number, plus the app version from the package
 * manager. Failures are printed and replaced by a default value.
 */
package com.sollera.aiotlib.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.common.model.AiotAppData;

import java.lang.reflect.Method;

public class SystemProperty {
    public static String get(String key, String def) {
        String result = "";
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // The receiver passed to invoke is ignored because get is static; an empty property
            // and any reflection failure both yield def.
            result = (String) (get.invoke(c, key));
        } catch (Exception e) {
            e.printStackTrace();
            result = def;
        }
        if(TextUtils.isEmpty(result)){
            result = def;
        }
        return result;
    }

    /**
     * Parses the property as a decimal int; a non-numeric value throws NumberFormatException,
     * which is caught and leaves i, so "abc" with i = 0 returns 0.
     */
    public static int get(String key, int i) {
        int result = i;
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) (get.invoke(c, key));
            if(EmptyUtils.isNotEmpty(value)){
                result = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceId() {
        String deviceId = "";
        try {
            // Prefers persist.iot.did and consults persist.sys.iot.did only when the first is
            // empty.
            deviceId = get("persist.iot.did", "");
            if (EmptyUtils.isEmpty(deviceId)) {
                deviceId = get("persist.sys.iot.did", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getMacAddress() {
        String mac = "";
        try {
            mac = get("third.get.mac", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getHeapSize() {
        String heapSize = "";
        try {
            heapSize = get("dalvik.vm.heapsize", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heapSize;
    }

    public static String getModel() {
        String model = "";
        try {
            model = get("ro.product.model", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static String getOpenId() {
        String openId = "";
        try {
            openId = get("ro.boot.serialno", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openId;
    }

    public static String getSdkApi() {
        // Returns the API level as a string such as "29", read from Build rather than the property
        // store.
        return Build.VERSION.SDK;
    }

    public static String getMac() {
        return MacUtils.getMAC(AIOTLib.getDefault().getContext());
    }

    public static String getAppVersion() {
        String version = "";
        try {
            PackageInfo info = AiotAppData.getInstance().getContext().getPackageManager().getPackageInfo(AiotAppData.getInstance().getContext().getPackageName(),
                    0);
            // Joins name and code with a dot, so versionName "1.2" with versionCode 5 gives
            // "1.2.5"; an unknown package leaves "".
            version = info.versionName + "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
