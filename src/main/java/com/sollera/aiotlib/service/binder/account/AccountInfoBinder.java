/*
 * Passes account callbacks from the IAccountInfo binder interface to the shared
 * IAiotAccountManager.INSTANCE, then posts an init or change event on the default EventBus for
 * subscribers in the same process.
 */
package com.sollera.aiotlib.service.binder.account;

import android.os.RemoteException;

import com.sollera.aiotlib.account.IAccountInfo;
import com.sollera.aiotlib.account.IAiotAccountManager;
import com.sollera.aiotlib.common.event.AccountChangeEvent;
import com.sollera.aiotlib.common.event.AccountInitEvent;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class AccountInfoBinder extends IAccountInfo.Stub {


    //账号初始化，如果传过来的accountInfo为空字符串，则为未登录，否则为已经登录
    @Override
    public void onInitAccountInfo(String accountInfo) throws RemoteException {
        LogUtil.androidLog("账号初始化");
        // Only the login flag differs between the branches; the same string is forwarded either
        // way, so an empty value still reaches handleAccountInfo.
        if (EmptyUtils.isNotEmpty(accountInfo)) {
            IAiotAccountManager.INSTANCE.handleAccountInfo(true, accountInfo);
        } else {
            IAiotAccountManager.INSTANCE.handleAccountInfo(false, accountInfo);
        }

        //同时将消息封装并加入事件总线
        EventBus.getDefault().post(new AccountInitEvent());
    }

    //账号变化，登录状态由login传入
    @Override
    public void onAccountChange(boolean login,String accountInfo) throws RemoteException {
        LogUtil.androidLog("账号变化");
        // The event is posted only after handleAccountInfo returns, and onInitAccountInfo keeps
        // the same order.
        IAiotAccountManager.INSTANCE.handleAccountInfo(login,accountInfo);

        //账号变更封装为事件加入事件总线
        EventBus.getDefault().post(new AccountChangeEvent());
    }

}
