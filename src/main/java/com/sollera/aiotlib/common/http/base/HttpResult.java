/*
 * Generic response envelope holding a status code, a message and a payload of type T.
 */
package com.sollera.aiotlib.common.http.base;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
