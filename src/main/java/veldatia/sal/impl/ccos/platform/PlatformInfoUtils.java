/*
 * Stateless static helpers that read platform flags from system properties, GeneralConfig,
 * SkyGeneralProperties and the CCOS version. isSupportAudioAndPicture combines the hotel (pbs) and
 * box checks. Other classes use it to gate picture operations.
 */
package veldatia.sal.impl.ccos.platform;

import android.os.SystemProperties;
import android.util.Log;

import com.obbetia.framework.config.GeneralConfig;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import veldatia.sal.impl.ccos.CCOS;

public class PlatformInfoUtils {

    private static final String TAG = "Sal-Ccos-" + PlatformInfoUtils.class.getSimpleName();

    public static boolean isSingleKeyEnable() {
        return SystemProperties.getBoolean("third.get.facSingleKeyEnable", false);
    }

    public static boolean isSupportScreenSaver() {
        boolean isSupport = GeneralConfig.getBoolConfig("SUPPORT_SCREENSAVER", false);

        if (!isSupport) { //兼容老版本SDK deprecated 如果未支持SDK的属性，使用商店fw版本去兼容　
            // This fallback applies only when the config flag is false. Version 5.49 gives false,
            // while 5.50 and 6.0 give true.
            isSupport = CCOS.getVersion().getMajor() > 5 || (CCOS.getVersion().getMajor() == 5 && CCOS.getVersion().getMinor() >= 50);
        }
        return isSupport;
    }

    public static boolean isStoreModeOn() {//展示机
        // An exact, case-sensitive match. An unset property reads as "", so the result is false.
        return SystemProperties.get("persist.sys.sf_mode").equals("Other");
    }

    public static boolean isCustomMachine() {
        return SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.CUSTOM_MACHINE.toString());
    }

    public static boolean isSkySecurity() { //安全机
        return SystemProperties.getBoolean("ro.build.skysecurity", false);
    }

    public static boolean isPbsOpen() { //酒店机
        // Only "1" counts as on, case ignored.
        return SystemProperties.get("persist.sys.pbsswitch").equalsIgnoreCase("1");
    }

    public static boolean isBox() {
        String type = SystemProperties.get("ro.build.skyform", "tv");
        // isBox and isTv are not complements: "pad" makes both false, and an unset property counts
        // as tv.
        if (type.toLowerCase().equals("box")) {
            return true;
        }
        return false;
    }

    public static boolean isTv() {
        String type = SystemProperties.get("ro.build.skyform", "tv");
        if (type.toLowerCase().equals("tv")) {
            return true;
        }
        return false;
    }

    public static String getBrand() {
        return SystemProperties.get("ro.product.brand", "");
    }

    public static boolean isSupportAudioAndPicture() {
        // The hotel check runs first, so a hotel box logs only the hotel message.
        if (isPbsOpen()) {
            Log.e(TAG, "hotel machine , don't support audio and picture.");
            return false;
        } else if (isBox()) {
            Log.e(TAG, "box machine, don't support audio and picture.");
            return false;
        }
        return true;
    }
}
