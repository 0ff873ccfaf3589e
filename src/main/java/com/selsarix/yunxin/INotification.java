/*
 * Sends notification content to an account, reporting the outcome through a success-or-failure
 * callback.
 */
package com.selsarix.yunxin;

import com.selsarix.yunxin.notification.NotificationContent;

public interface INotification {

    void sendNotification(String yx_account, NotificationContent content, Callback callback);

    interface Callback {
        void onSuccess();
        void onFailed(Throwable e);
    }
}
