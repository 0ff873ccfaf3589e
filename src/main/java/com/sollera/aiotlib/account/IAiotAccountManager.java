package com.sollera.aiotlib.account;

import com.alibaba.fastjson.JSONObject;
import com.sollera.aiotlib.common.model.AiotUserInfo;
import com.sollera.aiotlib.common.util.EmptyUtils;

/**
 * The service process's view of the client's login: the account JSON carries user_id and token,
 * which AiotUserInfo holds for the native init and the cloud requests.
 */
public class IAiotAccountManager {
    public static final IAiotAccountManager INSTANCE = new IAiotAccountManager();

    private volatile boolean hasLogin;

    public boolean hasLogin() {
        return hasLogin;
    }

    public void handleAccountInfo(boolean login, String accountInfo) {
        JSONObject account = login && EmptyUtils.isNotEmpty(accountInfo) ? JSONObject.parseObject(accountInfo) : new JSONObject();
        AiotUserInfo.getInstance().setUserID(account.getString("user_id"));
        AiotUserInfo.getInstance().setToken(account.getString("token"));
        hasLogin = login;
    }
}
