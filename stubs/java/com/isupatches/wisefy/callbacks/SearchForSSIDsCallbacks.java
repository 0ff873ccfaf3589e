/* Stand-in for WiseFy 3 (com.isupatches.wisefy; no registry serves it): Wi-Fi helpers over Android's WifiManager. */
package com.isupatches.wisefy.callbacks;

import java.util.List;

public interface SearchForSSIDsCallbacks {
    void retrievedSSIDs(List<String> ssids);

    void noSSIDsFound();

    void wisefyFailure(int wisefyFailureCode);
}
