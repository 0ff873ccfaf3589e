package com.sollera.aiotlib.common.bean;

/**
 * Answer of the voice speaker device sync; code "0" is success.
 */
public class BaiduResultBean {
    public String code;
    public String baidu_result;
}
