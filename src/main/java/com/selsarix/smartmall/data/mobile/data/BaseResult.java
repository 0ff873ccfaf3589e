package com.selsarix.smartmall.data.mobile.data;

/**
 * The mall server's answer: code 200 is success, msg says why not, data is the payload.
 */
public class BaseResult<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == 200;
    }
}
