/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService). */
package com.netease.nimlib.sdk.auth;

import standin.nim.NimCloud;

public class AuthService {

    /** The kind of client that signed this account out; 0 while it has not been. */
    public int getKickedClientType() {
        return NimCloud.get().kickedClientType();
    }
}
