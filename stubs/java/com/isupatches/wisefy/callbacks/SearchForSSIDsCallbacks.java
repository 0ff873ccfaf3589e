package com.isupatches.wisefy.callbacks;

import java.util.List;

/**
 * Stand-in for WiseFy 3.x's callbacks (the library is not served by any registry).
 */
public interface SearchForSSIDsCallbacks {
    void retrievedSSIDs(List<String> ssids);

    void noSSIDsFound();

    void wisefyFailure(int wisefyReturnCode);
}
