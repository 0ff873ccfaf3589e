/*
 * Keeps one process-wide account hub. It forwards login queries and actions to an AccountInterface
 * set through setAccountImp, and passes each ACCOUNT_CHANGED broadcast on to registered
 * AccountListeners. The receiver is registered when the instance is built and again when the
 * listener set grows from empty to one. It is unregistered when the last listener is removed. On
 * each broadcast the receiver reads the account info, notifies the listeners, and then hands that
 * info to CommonUtils. Until setAccountImp is called, queries return false or null and actions
 * only log.
 */
package com.obbetia.aiot.client.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obbetia.aiot.client.account.user.AccountInfo;
import com.utils.CommonUtils;

import java.util.HashSet;
import java.util.Iterator;

public class AccountManager {
    private static String TAG = "AccountManager";
    private static AccountManager sIntance = null;
    private static final long CLICK_INTERVAL = 100;
    private static long lastClickTime;
    private AccountInterface sAccountImp;
    private String user_id = "";
    private Context mContext;
    private HashSet<AccountListener> callbacks = new HashSet();
    /**
     * Stops registerAccountReceiver from registering twice. unRegisterAccountReceiver clears it
     * before calling unregisterReceiver, so the flag reads false even if that call throws.
     */
    private boolean mReceiverRegistered = false;
    private BroadcastReceiver mAccountReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mAccountReceiver onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            String action = intent.getAction();
            // Every account-changed broadcast is delivered to the listeners, however close
            // together they arrive.
            if (AccountInterface.ACCOUNT_CHANGED.equals(action)) {
                // Read once, before any listener runs; this same value is what CommonUtils
                // receives after all listeners have returned.
                AccountInfo accountInfo = AccountManager.this.getAccountInfo();
                Iterator iterator = AccountManager.this.callbacks.iterator();

                while(iterator.hasNext()) {
                    AccountListener accountListener = (AccountListener)iterator.next();
                    accountListener.onAccountChange();
                }

                CommonUtils.getInstance().setAccountInfo(accountInfo);

                Log.i(TAG, "hasLogin: " + AccountManager.this.hasLogin());

            }

        }
    };

    private AccountManager(Context context) {
        this.mContext = context;
        this.registerAccountReceiver();
    }

    public void setAccountImp(AccountInterface accountImp) {
        this.sAccountImp = accountImp;
    }

    /**
     * Only the context from the first call is kept. Later calls return the same instance whatever
     * context they pass.
     */
    public static AccountManager getIntance(Context context) {
        Log.d(TAG, "getIntance() called with: context = [" + context + "]");
        if (sIntance == null) {
            sIntance = new AccountManager(context);
        }

        return sIntance;
    }

    /**
     * The HashSet ignores duplicates, and add then returns false. The receiver is registered again,
     * unless it still is, when the set grows from empty to one listener.
     */
    public boolean add(AccountListener accountListener) {
        Log.d(TAG, "add() called with: accountListener = [" + accountListener + "]");
        boolean added = this.callbacks.add(accountListener);
        if (added && this.callbacks.size() == 1) {
            this.registerAccountReceiver();
        }

        return added;
    }

    public boolean remove(Object o) {
        Log.d(TAG, "remove() called with: o = [" + o + "]");
        boolean removed = this.callbacks.remove(o);
        // Unregisters only when this removal empties the set. Removing an object that is not
        // present returns false and changes nothing.
        if (removed && this.callbacks.size() == 0) {
            this.unRegisterAccountReceiver();
        }

        return removed;
    }

    private void registerAccountReceiver() {
        Log.d(TAG, "registerAccountReceiver() called");
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountInterface.ACCOUNT_CHANGED);
        this.mContext.registerReceiver(this.mAccountReceiver, intentFilter);
        mReceiverRegistered = true;
    }

    private void unRegisterAccountReceiver() {
        Log.d(TAG, "unRegisterAccountReceiver() called");
        mReceiverRegistered = false;

        try {
            this.mContext.unregisterReceiver(this.mAccountReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when more than 100 ms have passed since the previous call. lastClickTime
     * is static and updated on every call either way. Example: calls at 1000, 1050 and 1200 return
     * true, false (50 ms), then true (150 ms since 1050).
     */
    public boolean isQucikClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 100L) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * Reports not logged in while no AccountInterface has been set.
     */
    public boolean hasLogin() {
        if (sAccountImp == null) {
            Log.e(TAG, "hasLogin() called sAccountImp null");
            return false;
        }

        return sAccountImp.hasLogin();
    }

    public void gotoLogin() {
        if (sAccountImp == null) {
            Log.e(TAG, "gotoLogin() called sAccountImp null");
            return;
        }

        sAccountImp.gotoLogin();
    }

    public void logout() {
        if (sAccountImp == null) {
            Log.e(TAG, "logout() called sAccountImp null");
            return;
        }

        sAccountImp.logout();
    }

    public AccountInfo getAccountInfo() {
        if (sAccountImp == null) {
            Log.e(TAG, "getAccountInfo() called sAccountImp null");
            return null;
        }

        return sAccountImp.getAccountInfo();
    }
}
