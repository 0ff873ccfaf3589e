/* Stand-in for WiseFy 3 (com.isupatches.wisefy; no registry serves it): Wi-Fi helpers over Android's WifiManager. */
package com.isupatches.wisefy.callbacks;

import android.net.wifi.WifiConfiguration;

public interface AddNetworkCallbacks {
    void networkAdded(int newNetworkId, WifiConfiguration networkConfig);

    void failureAddingNetwork(int wifiManagerReturn);

    void wisefyFailure(int wisefyReturnCode);
}
