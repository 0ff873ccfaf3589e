/* Stand-in for WifiUtils (com.thanosfisherman.wifiutils; no registry serves it): joins Wi-Fi through Android's WifiManager. */
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void isSuccessful(boolean isSuccess);
}
