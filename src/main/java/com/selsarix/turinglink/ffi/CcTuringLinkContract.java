package com.selsarix.turinglink.ffi;

/**
 * The TuringLink native library: one connection to the message server, its events reported to the
 * callback given to sync_connect.
 */
public class CcTuringLinkContract {

    static {
        System.loadLibrary("cc_turing_link");
    }

    public static native boolean has_connect();

    /**
     * Connects with this id and the JSON config (TuringLinkConfig); blocks until the server answers.
     */
    public static native CcResult sync_connect(String id, CcTuringLinkCallback callback, String configJson);

    public static native CcResult disconnect();

    public static native CcResult send_data(String target, String event, String data, String id, String sendPath);
}
