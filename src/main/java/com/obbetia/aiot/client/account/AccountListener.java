package com.obbetia.aiot.client.account;

public interface AccountListener {
    /**
     * Called by AccountManager after an ACCOUNT_CHANGED broadcast passes its 100 ms throttle.
     */
    void onAccountChange();
}
