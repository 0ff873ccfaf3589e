package com.isupatches.wisefy.callbacks;

/**
 * Stand-in for WiseFy 3.x's callbacks (the library is not served by any registry).
 */
public interface ConnectToNetworkCallbacks {
    void connectedToNetwork();

    void failureConnectingToNetwork();

    void networkNotFoundToConnectTo();

    void wisefyFailure(int wisefyReturnCode);
}
