package veldatia.sal.impl.aosp.platform;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

import veldatia.sal.platform.BaseDeviceInfo;
import veldatia.sal.platform.IDeviceInfo;

/**
 * AOSP device identity from Build, the secure Android id and the network interfaces. A
 * television UI mode is a TV, any other device a pad.
 */
public class DeviceInfoImpl extends BaseDeviceInfo {
    private Context mContext;

    public DeviceInfoImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getChip() {
        return Build.BOARD;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * The Ethernet, else the Wi-Fi hardware address, lower case without ':' ("" when neither is
     * readable), in the form the TV platform gives it.
     */
    @Override
    public String getMac() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface nif = NetworkInterface.getByName(name);
                byte[] address = nif == null ? null : nif.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public String getChipName() {
        return Build.HARDWARE;
    }

    @Override
    public String getDeviceName() {
        return Build.DEVICE;
    }

    @Override
    public String getPattern() {
        return "normal";
    }

    @Override
    public IDeviceInfo.DEVICE_TYPE getDeviceType() {
        UiModeManager uiMode = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        return uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ? IDeviceInfo.DEVICE_TYPE.TV : IDeviceInfo.DEVICE_TYPE.PAD;
    }

    /**
     * Reading the serial needs the phone-state permission; without it the serial is unknown.
     */
    @Override
    public String getSn() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
