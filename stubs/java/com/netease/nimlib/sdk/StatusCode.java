/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the sign-in state of this device. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    LOGINED, KICKOUT, KICK_BY_OTHER_CLIENT;

    /** True when the SDK will not sign in again by itself: the account was signed in elsewhere. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT;
    }
}
