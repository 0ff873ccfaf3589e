/*
 * Contract for sending the first account and later login changes onward.
 */
package com.sollera.aiotlib.account;

/**
 * 账号信息同步给服务端
 */
public interface IAccountImpl {
    void onInitAccountInfo(String accountInfo);

    void onAccountChange(boolean hasLogin, String accountInfo);
}
