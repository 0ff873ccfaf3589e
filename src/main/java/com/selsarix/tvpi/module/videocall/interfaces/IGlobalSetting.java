/*
 * Supplies the message receiver and current user info, and takes NIM AVChatData through
 * onInComingCall.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public interface IGlobalSetting {

    IMessageReceiver getMessageReceiver();

    YunXinUserInfo getUserInfo();

    void onInComingCall(AVChatData data);
}
