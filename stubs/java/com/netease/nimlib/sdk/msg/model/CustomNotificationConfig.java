/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model.CustomNotificationConfig): how a
 * custom notification is pushed to a phone that is off. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
}
