/* Stand-in for WiseFy 3 (com.isupatches.wisefy; no registry serves it): Wi-Fi helpers over Android's WifiManager. */
package com.isupatches.wisefy.callbacks;

import android.net.wifi.ScanResult;

public interface SearchForAccessPointCallbacks {
    void accessPointFound(ScanResult accessPoint);

    void accessPointNotFound();

    void wisefyFailure(int wisefyFailureCode);
}
