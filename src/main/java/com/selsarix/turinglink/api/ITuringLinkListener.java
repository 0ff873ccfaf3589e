/*
 * Callbacks that supply app key, salt and host at construction, then receive start, send-result,
 * incoming-message and error notifications from TuringLinkApi.
 */
package com.selsarix.turinglink.api;

public interface ITuringLinkListener {

    String appKey();

    String appSalt();

    String host();

    void onTuringLinkStarted();

    void onSendResult(boolean result,String targetId,String id,String event,String data);

    void onReceivedTurningLinkMessage(String id,String event,String data);

    void onTuringLinkError(boolean type,String str);

}
