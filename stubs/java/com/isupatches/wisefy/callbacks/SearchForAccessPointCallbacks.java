package com.isupatches.wisefy.callbacks;

import android.net.wifi.ScanResult;

/**
 * Stand-in for WiseFy 3.x's callbacks (the library is not served by any registry).
 */
public interface SearchForAccessPointCallbacks {
    void accessPointFound(ScanResult accessPoint);

    void accessPointNotFound();

    void wisefyFailure(int wisefyReturnCode);
}
