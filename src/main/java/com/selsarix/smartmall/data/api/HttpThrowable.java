package com.selsarix.smartmall.data.api;

/**
 * A mall request that got no usable answer: code is the HTTP status, or -1 without one.
 */
public class HttpThrowable extends Exception {
    private final int code;
    private final String errMsg;

    public HttpThrowable(int code, String errMsg, Throwable cause) {
        super(errMsg, cause);
        this.code = code;
        this.errMsg = errMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "HttpThrowable{code=" + code + ", errMsg='" + errMsg + "'}";
    }
}
