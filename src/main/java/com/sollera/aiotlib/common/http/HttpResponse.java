/*
 * Its property names must match the JSON keys code, msg and data so deserialization can fill them.
 * data holds the AP SSID patterns that a Wi-Fi scan result is matched against to recognize a
 * device.
 */
package com.sollera.aiotlib.common.http;

import com.sollera.aiotlib.common.bean.DiscoverDeviceWifiPattern;

import java.util.List;

/**
 * Envelope of the AP pattern answer; code 0 is success.
 */
public class HttpResponse {
    private int code;
    private String msg;
    private List<DiscoverDeviceWifiPattern> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DiscoverDeviceWifiPattern> getData() {
        return data;
    }

    public void setData(List<DiscoverDeviceWifiPattern> data) {
        this.data = data;
    }
}
