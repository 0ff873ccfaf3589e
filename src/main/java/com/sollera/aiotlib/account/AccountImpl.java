/*
 * Relays the client's account to the service-side IAccountInfo binder. The binder is fetched from
 * the BinderPool on every call and never cached, so each call uses whatever the pool returns at
 * that moment.
 */
package com.sollera.aiotlib.account;

import android.os.RemoteException;

import com.sollera.aiotlib.BinderPool;

/**
 * Forwards the client's account to the service through the account binder (code 12). Nothing is
 * sent while the service is not bound.
 */
public class AccountImpl implements IAccountImpl {

    private BinderPool binderPool;
    private String commandId;

    public AccountImpl(BinderPool binderPool, String commandId) {
        this.binderPool = binderPool;
        this.commandId = commandId;
    }

    @Override
    public void onInitAccountInfo(String accountInfo) {
        // A null binder from the pool makes asInterface return null, and the update is skipped
        // with no error.
        IAccountInfo iAccountInfo = IAccountInfo.Stub.asInterface(binderPool.queryBinder(BinderPool.ACCOUNT_INFO));
        if (iAccountInfo != null) {
            try {
                iAccountInfo.onInitAccountInfo(accountInfo);
            } catch (RemoteException e) {
                // A failed transaction is only logged, so the caller never learns that the account
                // did not arrive.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAccountChange(boolean hasLogin, String accountInfo) {
        // hasLogin is sent as the int 1 or 0, and the stub turns it back into a boolean.
        IAccountInfo iAccountInfo = IAccountInfo.Stub.asInterface(binderPool.queryBinder(BinderPool.ACCOUNT_INFO));
        if (iAccountInfo != null) {
            try {
                iAccountInfo.onAccountChange(hasLogin, accountInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
