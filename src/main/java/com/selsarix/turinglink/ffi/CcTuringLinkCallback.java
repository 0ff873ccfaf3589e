package com.selsarix.turinglink.ffi;

/**
 * Called by the native library with each event of the connection ("Online", "Text", "SendResult",
 * "Error", "Ping") and its data.
 */
public interface CcTuringLinkCallback {
    long on_event(String event, String data);
}
