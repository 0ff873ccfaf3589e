package com.sollera.aiotlib.common.model;

/**
 * The logged-in user as the service process knows it; both fields are null when logged out.
 */
public class AiotUserInfo {
    private static final AiotUserInfo INSTANCE = new AiotUserInfo();

    private volatile String userID;
    private volatile String token;

    public static AiotUserInfo getInstance() {
        return INSTANCE;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
