/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgService): sends custom
 * notifications through the in-process cloud (standin.nim.NimCloud). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import standin.nim.NimCloud;

public class MsgService {

    /** Fails with 1000 while no account is signed in here. */
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return callback -> NimCloud.get().send(notification, callback);
    }
}
