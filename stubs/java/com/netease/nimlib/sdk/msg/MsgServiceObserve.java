/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgServiceObserve): hands the custom
 * notifications that reach the signed-in account to its observers. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {
    /** The observers (the cloud stand-in hands them what arrives). */
    public final List<Observer<CustomNotification>> customNotifications = new CopyOnWriteArrayList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) {
            customNotifications.add(observer);
        } else {
            customNotifications.remove(observer);
        }
    }
}
