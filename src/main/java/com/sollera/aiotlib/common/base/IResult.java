package com.sollera.aiotlib.common.base;

/**
 * Result of a request that carries no data: code 0 is success.
 */
public interface IResult {
    void onResult(int code, String msg);
}
