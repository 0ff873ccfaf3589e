/* Stand-in for WiseFy 3 (com.isupatches.wisefy; no registry serves it): Wi-Fi helpers over Android's WifiManager. */
package com.isupatches.wisefy.callbacks;

import android.net.wifi.ScanResult;

import java.util.List;

public interface GetNearbyAccessPointsCallbacks {
    void retrievedNearbyAccessPoints(List<ScanResult> nearbyAccessPoints);

    void noAccessPointsFound();

    void wisefyFailure(int wisefyReturnCode);
}
