package com.selsarix.turinglink.ffi;

/**
 * What a native call returns: code 0 is success, msg says why not.
 */
public class CcResult {
    public int code;
    public String msg;

    public CcResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
