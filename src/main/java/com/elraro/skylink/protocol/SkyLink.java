/*
 * Wraps the native SkyLinkJni library that transmits Wi-Fi credentials. sendWiFiInfo hands the
 * SSID, password and security codes to native code, then runs broadcast and multicast sending at
 * the same time on daemon threads. Packet and group intervals in milliseconds are kept in fields
 * and read when sending begins; stop ends native sending.
 */
package com.elraro.skylink.protocol;

import android.text.TextUtils;
import android.util.Log;

class SkyLink {
    static {
        // Runs once, when the class is first used; the native methods below fail without this
        // library.
        System.loadLibrary("SkyLinkJni");
    }
    /**
     * 组播包的间隔时间
     */
    private int multi_package_time = 20;
    /**
     * 组播包组合之间的间隔时间
     */
    private int multi_period_time = 200 ;
    /**
     * Broadcast intervals have no setter, so broadcast always runs at 5 ms per packet and 50 ms
     * between groups.
     */
    private int broad_package_time = 5;
    private int broad_period_time = 50;
    private SkyLinkCallback callback = null;
    public SkyLink() {
    };

    public SkyLink(SkyLinkCallback callback) {
        this.callback = callback;
    };

    public void stop() {
        stopCfg();
    };

    public void sendWiFiInfo(final String ssid, final String passwd, final String authType,
            final String encryptType) throws Exception {

        // This check runs before any thread starts, so the caller receives this exception. An auth
        // or encrypt name not in the enum is only found later, inside the worker, as an
        // IllegalArgumentException from valueOf.
        if (TextUtils.isEmpty(authType) || TextUtils.isEmpty(encryptType)) {
            throw new Exception("SkyLink.setWifi auth or encrypt is Empty");
        }

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("skydev", ssid + " " + authType + " " + encryptType);
                Auth auth = Auth.NONE;
                Encrypt encrypt = Encrypt.NONE;
                auth = Auth.valueOf(authType.toUpperCase());
                encrypt = Encrypt.valueOf(encryptType.toUpperCase());
                // The Auth ordinal goes in the high nibble: ordinal 2 gives 2 << 4 = 32. The
                // encryption ordinal is passed unshifted. Credentials are set before either sender
                // starts.
                setWifi(ssid, passwd, auth.ordinal() << 4, encrypt.ordinal());

                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        broadcast(broad_package_time, broad_period_time);
                    }
                });
                th.setDaemon(true);
                th.start();
                multicast(multi_package_time, multi_period_time);
            }
        });
        th.setDaemon(true);
        th.start();
    };

    public void setPinCode(String pinCode) {
        Log.i("skydev", "setPinCode");
        setPin(pinCode);
    };


    public void setPacketInterval(int milliseconds) {
        this.multi_package_time = milliseconds;
    }

    public void setGroupInterval(int milliseconds) {
        this.multi_period_time = milliseconds;
    }

    public void setCallback(SkyLinkCallback callback) {
        this.callback = callback;
    }

    private native void multicast(int packetInterval, int groupInterval);

    private native void broadcast(int packetInterval, int groupInterval);

    private native void setWifi(String ssid, String psw, int keymgmt, int encry_type);

    private native void setPin(String pin);

    private native void stopCfg();
}
