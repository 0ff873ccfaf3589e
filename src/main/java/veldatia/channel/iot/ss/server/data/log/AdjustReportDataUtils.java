/*
 * Builds AdjustReportData reports by pairing a caller's payload with a header whose client block
 * is built once and kept in a static field. getReportData calls updateHeader, which fills that
 * cache through getReportHeader on first use and then gives each report its own header with a
 * cloned client, the tag and the target fields. A deviceType of "tv" or "dongle" yields a
 * ClientDataByB filled from SAL device and system modules; any other value yields a ClientDataByM
 * filled from Build and the phone's IMEI. Each SAL lookup keeps its first non-empty result in a
 * static string, so later calls skip SAL, while an empty or null result is fetched again next
 * time.
 */
package veldatia.channel.iot.ss.server.data.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.sollera.aiotlib.common.util.LogUtil;

import java.lang.reflect.Method;

import veldatia.channel.iot.ss.analysis.UserBehaviorAnalysis;
import veldatia.channel.iot.ss.server.utils.Constants;
import veldatia.channel.iot.ss.server.utils.MACUtils;
import veldatia.sal.SAL;
import veldatia.sal.SalModule;
import veldatia.sal.platform.IDeviceInfo;
import veldatia.sal.platform.ISystemInfo;
import veldatia.sal.system.ISystem;

/**
 * All state is static and lives for the process; nothing in this class resets the cached strings
 * or the header once they hold a value.
 */
public class AdjustReportDataUtils {

    private static String imei = "";
    private static String MAC = "";
    private static String activeID = "";
    private static String cChip = "";
    private static String cMode = "";
    private static String brand = "";
    private static String sysversion = "";

    /**
     * Template header: its client is cloned into every report. Values read from
     * UserBehaviorAnalysis, such as lsid and wifiSSID, are captured when it is first built and are
     * not read again.
     */
    private static AdjustReportData.Header header;

    /**
     * Synchronized because the first call builds the shared static header.
     */
    public static synchronized AdjustReportData getReportData(Context context, String tag, AdjustReportData.PayLoadData payLoadData, AdjustReportData.TargetData targetData) {

        AdjustReportData adjustReportData = new AdjustReportData();
        AdjustReportData.Header header = updateHeader(context, tag, targetData);
        adjustReportData.setHeader(header);
        adjustReportData.setPayload(payLoadData);
        return adjustReportData;
    }


    /**
     * 基于缓存的公共头构建新的 Header，并写入 tag 与目标信息；targetData 为空时清除目标信息
     */
    private static AdjustReportData.Header updateHeader(Context context, String tag, AdjustReportData.TargetData targetData) {
        // getReportHeader repeats this null check, so the lazy build stays correct whichever
        // method is called first.
        if (header == null) {
            header = getReportHeader(context);
        }
        // The new Header has its own time and a copy of the cached client, so the target fields
        // written here stay on this report alone.
        AdjustReportData.Header header = new AdjustReportData.Header();
        // The qualified name reaches the static cache, while the plain name "header" here means
        // the new local header.
        header.setClient(AdjustReportDataUtils.header.getClient().clone());
        header.setTag(tag);

        if (targetData != null) {
            // An empty target type or lsid leaves that field as the cached client has it.
            if (!TextUtils.isEmpty(targetData.getTargetType())) {
                header.getClient().setTargetType(targetData.getTargetType());
            }

            if (!TextUtils.isEmpty(targetData.getTargetLsid())) {
                header.getClient().setTargetLsid(targetData.getTargetLsid());
            }
        } else {
            header.getClient().setTargetType(null);
            header.getClient().setTargetLsid(null);
        }
        return header;
    }

    /**
     * The device type is checked only when the cache is empty, so a later change to
     * UserBehaviorAnalysis.deviceType does not change the client class already cached.
     */
    private static AdjustReportData.Header getReportHeader(Context context) {

        if (header == null) {
            if (UserBehaviorAnalysis.deviceType.equals("tv") || UserBehaviorAnalysis.deviceType.equals("dongle")) {
                header = new AdjustReportData.Header();
                AdjustReportData.ClientDataByB clientData = new AdjustReportData.ClientDataByB();
                header.setClient(clientData);
                // An exception here is only printed: fields set before it keep their values, later
                // ones stay unset, and the partly filled header is still cached.
                try {
                    String pkg = context.getPackageName();   //来源(包名)
                    clientData.setPkg(pkg);

                    // The "dongle" or "tv" label comes from Constants.isDangle(), not from which
                    // of the two deviceType values led here.
                    if (Constants.isDangle()) {
                        clientData.setDeviceType("dongle");  //来源端类型
                    } else {
                        clientData.setDeviceType("tv");
                    }
                    String did = getActiveID(context); //来源（从SAL模块获取的）
                    clientData.setDid(did);
                    String mac = getMac(context); //来源（从SAL模块获取的）
                    clientData.setMac(mac);
                    // The source lsid is a snapshot of the static value at build time.
                    clientData.setSourceLsid(UserBehaviorAnalysis.lsid);
                    clientData.setChip(getcChip(context));//来源（从SAL模块获取的）
                    clientData.setModel(getcMode(context));   //来源（从SAL模块获取的）
                    clientData.setBrand(getBrand(context));   //来源（从SAL模块获取的）
                    clientData.setSysVersion(getsysVersion(context));   //来源（从SAL模块获取的）
                    // The int code becomes text, for example 12 gives "12", and a failed lookup
                    // gives "-1".
                    clientData.setAppVersion(getAppVersionCode(context) + "");
                    clientData.setWifiSSID(UserBehaviorAnalysis.wifiSSID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any deviceType other than "tv" or "dongle" takes the mobile path, and nothing on
                // it is wrapped in a try block.
                header = new AdjustReportData.Header();
                AdjustReportData.ClientDataByM clientData = new AdjustReportData.ClientDataByM();
                header.setClient(clientData);

                clientData.setPkg(context.getPackageName());   //来源(包名)
                clientData.setAppVersion(getAppVersionCode(context) + "");
                // SDK_INT becomes text, for example 29 gives "29".
                clientData.setSysVersion(Build.VERSION.SDK_INT + "");
                clientData.setBrand(Build.BRAND + "");
                clientData.setModel(Build.MODEL + "");
                clientData.setDeviceType("mobile-android");

                clientData.setDid(getMachineImei(context));

                clientData.setTel(UserBehaviorAnalysis.moblieNumber);
                clientData.setSourceLsid(UserBehaviorAnalysis.lsid);
                clientData.setUserId(UserBehaviorAnalysis.selsarixId);
                clientData.setWifiSSID(UserBehaviorAnalysis.wifiSSID);
                // updateHeader only writes target type and lsid, so every mobile report keeps this
                // fixed target did.
                clientData.setTargetDid("disconnected");

            }
        }
        return header;


    }

    public static String getMac(Context context) {
        // A null value also counts as empty, so a null from SAL leads to a fresh lookup on the
        // next call.
        if (!TextUtils.isEmpty(MAC)) return MAC;
        try {
            IDeviceInfo iDeviceInfo = SAL.getModule(context, SalModule.DEVICE_INFO);
            MAC = iDeviceInfo.getMac();
        } catch (Exception e) {
            // Fallback when the SAL device module throws; if this also throws, MAC keeps its
            // previous value, normally the empty string.
            try {
                MAC = MACUtils.getMac(context);
            } catch (Exception e1) {

            }
        }
        return MAC;

    }

    public static String getActiveID(Context context) {
        // A throwing SAL call leaves activeID empty, so the next call tries again.
        if (!TextUtils.isEmpty(activeID)) return activeID;
        try {
            ISystem iSystem = SAL.getModule(context, SalModule.SYSTEM);
            activeID = iSystem.getActiveId();
        } catch (Exception e) {

        }
        // Logged only when a lookup was attempted, since a cached value returns earlier.
        LogUtil.androidLog("---getActiveID----" + activeID);
        return activeID;
    }

    public static String getcChip(Context context) {
        if (!TextUtils.isEmpty(cChip)) return cChip;
        try {
            IDeviceInfo iDeviceInfo = SAL.getModule(context, SalModule.DEVICE_INFO);
            cChip = iDeviceInfo.getChip();
        } catch (Exception e) {
        }
        return cChip;
    }

    public static String getcMode(Context context) {
        if (!TextUtils.isEmpty(cMode)) return cMode;
        try {
            IDeviceInfo iDeviceInfo = SAL.getModule(context, SalModule.DEVICE_INFO);
            cMode = iDeviceInfo.getModel();
        } catch (Exception e) {
        }
        return cMode;
    }

    public static int getAppVersionCode(Context context) {
        // -1 is returned when there is no package manager or the package name is not found.
        int versionCode = -1;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionCode = packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return versionCode;
    }

    public static String getsysVersion(Context context) {
        if (!TextUtils.isEmpty(sysversion)) return sysversion;
        try {
            ISystemInfo iSystem = SAL.getModule(context, SalModule.SYSTEM_INFO);
            long cversionCode = iSystem.getVersionCode();
            // The version code is stored as text, for example 610170922 becomes "610170922".
            sysversion = String.valueOf(cversionCode);
        } catch (Exception e) {
        }
        return sysversion;
    }

    public static String getBrand(Context context) {
        if (!TextUtils.isEmpty(brand)) return brand;
        try {
            IDeviceInfo iDeviceInfo = SAL.getModule(context, SalModule.DEVICE_INFO);
            brand = iDeviceInfo.getBrand();
        } catch (Exception e) {
        }
        return brand;
    }

    /**
     * Reads the system property directly with no caching, and any exception gives the empty
     * string.
     */
    public static String getSkyform() {
        try {
            return SkySystemProperties.getProperty("ro.build.skyform");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取设备的唯一标识
     */
    public static String getMachineImei(Context context) {
        if (!TextUtils.isEmpty(imei))
            return imei;
        // Returns the cached imei when set; otherwise asks TelephonyManager through reflection.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class clazz = telephonyManager.getClass();//获取TelephonyManager的类对象

        try {
            // getImei(int) is looked up by reflection and called with slot 0; any exception along
            // the way, including a missing method, ends in the empty string.
            Method method = clazz.getDeclaredMethod("getImei", int.class);//获取getImei(int)方法
            method.setAccessible(true);
            String imei = (String) method.invoke(telephonyManager, 0);// 执行该方法, 传入第0个手机卡卡槽的imei
            return imei;
        } catch (Exception e) {
            return "";

        }
    }

}
