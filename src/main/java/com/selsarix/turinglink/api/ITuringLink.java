/*
 * Client contract for connecting to the link server under a device id, sending messages and
 * disconnecting; TuringLinkApi implements it and reports success as booleans.
 */
package com.selsarix.turinglink.api;

public interface ITuringLink {

    boolean isSeverConnected();

    boolean connectSever();

    boolean connectServer(String mDid);

    boolean connectAndRegSmartScreen(String id);

    boolean connectAndRegIotDevice(String id,String SDKKey,String did);

    boolean sendMessage(String targetId,String id,String event,String data);

    boolean sendMessageWeChatMiniProg(String id,String event,String data);

    boolean disconnect();

    String readUniqueID();


}
