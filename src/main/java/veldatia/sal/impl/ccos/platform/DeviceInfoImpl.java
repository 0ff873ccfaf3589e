/*
 * Answers device identity queries, mostly from system properties. It falls back to sysfs files or
 * SystemManagerApi when a property is empty. Several getters try sources in a fixed order and
 * return the first non-empty value. The API instance comes from the application context and is
 * fetched once in the constructor.
 */
package veldatia.sal.impl.ccos.platform;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.api.SystemManagerApi;
import com.obbetia.os.BuildInfo;

import java.util.Locale;

import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;
import veldatia.sal.platform.BaseDeviceInfo;
import veldatia.sal.platform.IDeviceInfo;
import veldatia.utils.SalUtils;

public class DeviceInfoImpl extends BaseDeviceInfo {

    private Context mContext;
    private SystemManagerApi mSystemManagerApi;

    public DeviceInfoImpl(Context context) {
        mContext = context.getApplicationContext();
        mSystemManagerApi = SystemManagerApiUtils.getInstance(mContext);
    }


    @Override
    public String getDeviceID() {
        // SystemProperties.get without a default returns an empty string when the property is
        // unset. A blank value triggers reading the CID from sysfs, and either result is trimmed.
        String cid = SystemProperties.get("third.get.cid");
        if (cid.trim().isEmpty()) {
            cid = SalUtils.readFileByLines("/sys/block/mmcblk0/device/cid");
        }
        return cid.trim();
    }


    @Override
    public String getBrand() {
        return PlatformInfoUtils.getBrand();
    }

    @Override
    public String getChip() {
        return SystemProperties.get("ro.build.skymodel", "");
    }

    @Override
    public String getModel() {
        return SystemProperties.get("ro.build.skytype", "");
    }

    @Override
    public String getMac() {
        // Sources in order: persist.third.get.mac, third.get.mac, the API, the eth0 sysfs file,
        // then the wlan0 sysfs file. Only values from the API or files are normalized; property
        // values are returned as stored.
        String mac = SystemProperties.get("persist.third.get.mac");
        if (mac.isEmpty()) {
            mac = SystemProperties.get("third.get.mac");
        }
        if (mac.isEmpty()) {
            mac = mSystemManagerApi.getMacAddress();
            if (mac.isEmpty()) {
                //eth0
                mac = SalUtils.readFileByLines("/sys/class/net/eth0/address");
                if (SalUtils.isDebug()) {
                    Log.d("sal-wrapper", "eth0 mac ===>" + mac);
                }
            }
            if (mac.isEmpty()) {
                //wlan0
                mac = SalUtils.readFileByLines("/sys/class/net/wlan0/address");
                if (SalUtils.isDebug()) {
                    Log.d("sal-wrapper", "wlan0 mac ===>" + mac);
                }

            }
            if (mac != null && !mac.isEmpty()) {
                // Colons are stripped and the value lowercased; for example "AA:BB:CC:DD:EE:FF"
                // becomes "aabbccddeeff".
                mac = mac.replace(":", "").toLowerCase(Locale.getDefault());
            }
            if (SalUtils.isDebug()) {
                Log.d("sal-wrapper", "getMac ===>" + mac);
            }
        }

        return mac;
    }

    @Override
    public String getBarCode() {
        String barcode = SystemProperties.get("persist.third.get.barcode");
        // TextUtils.isEmpty treats null and "" alike, and either falls back to the API barcode.
        if (!TextUtils.isEmpty(barcode))
            return barcode;
        else
            return mSystemManagerApi.getBarcode();
    }

    @Override
    public String getChipName() {
        return BuildInfo.CHIP;
    }

    @Override
    public String getDeviceName() {
        return SystemProperties.get("ro.product.device");
    }

    @Override
    public String getPattern() {
        String scene = SystemProperties.get("third.get.system.scene");
        // Empty gives "normal". Otherwise "child" is checked before "aged", so a value containing
        // both gives "child". For example "mode_aged" gives "aged", and any other value is
        // returned unchanged.
        if (scene == null || scene.isEmpty()) {
            scene = "normal";
        } else {
            if (scene.contains("child")) {
                scene = "child";
            } else if (scene.contains("aged")) {
                scene = "aged";
            }
        }

        return scene;
    }

    @Override
    public IDeviceInfo.DEVICE_TYPE getDeviceType() {
        //ro.build.skyform
        String type = SystemProperties.get("ro.build.skyform", "tv");
        // The match ignores case and an unset property defaults to "tv". Anything other than box
        // or pad maps to TV.
        if (type.toLowerCase().equals("box")) {
            return IDeviceInfo.DEVICE_TYPE.BOX;
        } else if (type.toLowerCase().equals("pad")) {
            return IDeviceInfo.DEVICE_TYPE.PAD;
        }
        return IDeviceInfo.DEVICE_TYPE.TV;
    }

    @Override
    public String getSn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, Build.getSerial requires the READ_PHONE_STATE permission and
            // throws SecurityException without it.
            return Build.getSerial();
        } else {
            return Build.SERIAL;
        }
    }
}
