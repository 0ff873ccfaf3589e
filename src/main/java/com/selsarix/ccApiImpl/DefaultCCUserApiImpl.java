/*
 * Implements the account contract with no session: login, logout and listener calls do nothing,
 * every lookup returns null, hasLogin is false and isNewApi is true.
 */
package com.selsarix.ccApiImpl;

import com.selsarix.api.ICCUserApi;

import java.util.Map;

public class DefaultCCUserApiImpl implements ICCUserApi {
    @Override
    public void login(String usrId) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void registerUserChangeListener(IUserChangeListener listener) {

    }

    @Override
    public void unregisterUserChangeListener(IUserChangeListener listener) {

    }

    @Override
    public CCUserInfo getCurUserInfo() {
        // Null rather than an empty CCUserInfo; reading its fields without a check throws
        // NullPointerException.
        return null;
    }

    @Override
    public String getOpenId() {
        return null;
    }

    @Override
    public boolean isNewApi() {
        return true;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public Map<String, Object> getAccoutInfo() {
        return null;
    }

    @Override
    public boolean hasLogin() {
        // Stays false even after login(), since no state is kept.
        return false;
    }
}
