/*
 * Adds a result callback for WeChat mini-program sends to the base listener.
 */
package com.selsarix.turinglink.api;

public interface ITuringLinkWxListener extends ITuringLinkListener{

    void onSendWMPResult(boolean result,String id,String event,String data);


}
