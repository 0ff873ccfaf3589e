package com.obbetia.aiot.client.account;

public interface AccountListener {
    /**
     * Called by AccountManager after each ACCOUNT_CHANGED broadcast.
     */
    void onAccountChange();
}
