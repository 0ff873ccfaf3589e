/*
 * Result codes for ack: SUCCESS arrives with the acknowledgement JSON text, and TIMEOUT arrives
 * with empty data.
 */
package com.elraro.skylink.protocol;

public interface SkyLinkCallback {
    public final static int SUCCESS = 1;
    public final static int STOP = 2;
    public final static int TIMEOUT = 3;
    public final static int EXCEPTION = 4;

    void ack(int code, String data);

}
