/* Stand-in for WiseFy 3 (com.isupatches.wisefy; no registry serves it): Wi-Fi helpers over Android's WifiManager. */
package com.isupatches.wisefy.callbacks;

public interface SearchForSSIDCallbacks {
    void ssidFound(String ssid);

    void ssidNotFound();

    void wisefyFailure(int wisefyReturnCode);
}
