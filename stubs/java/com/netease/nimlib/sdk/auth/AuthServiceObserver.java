/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthServiceObserver): tells the
 * sign-in state of this device. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {
    /** The observers (the cloud stand-in tells them). */
    public final List<Observer<StatusCode>> onlineStatus = new CopyOnWriteArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            onlineStatus.add(observer);
        } else {
            onlineStatus.remove(observer);
        }
    }
}
