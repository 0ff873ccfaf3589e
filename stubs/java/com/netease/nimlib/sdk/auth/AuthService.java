/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): signs this device's
 * account in to and out of the in-process cloud (standin.nim.NimCloud). */
package com.netease.nimlib.sdk.auth;

import standin.nim.NimCloud;

public class AuthService {

    /** Signs this account in here (none signs out, as with NIMClient.init); the app reads no answer. */
    public void login(LoginInfo info) {
        NimCloud.get().signIn(info == null ? null : info.getAccount());
    }

    public void logout() {
        NimCloud.get().signIn(null);
    }

    /** The kind of client that signed this account out; 0 while it has not been. */
    public int getKickedClientType() {
        return NimCloud.get().kickedClientType();
    }
}
