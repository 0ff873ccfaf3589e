/*
 * Login contract that AccountManager delegates to; ACCOUNT_CHANGED is the broadcast action
 * AccountManager listens for.
 */
package com.obbetia.aiot.client.account;

import com.obbetia.aiot.client.account.user.AccountInfo;

public interface AccountInterface {
    String ACCOUNT_CHANGED = "com.elraro.user.account_changed";
    boolean hasLogin();
    AccountInfo getAccountInfo();

    void gotoLogin();

    void logout();
}
