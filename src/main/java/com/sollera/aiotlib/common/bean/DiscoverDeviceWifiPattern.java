package com.sollera.aiotlib.common.bean;

import com.sollera.aiotlib.common.entity.DiscoverDeviceDetail;

import java.util.List;

/**
 * An AP-mode SSID pattern from the cloud; group 1 of the pattern is the key of a detail.
 */
public class DiscoverDeviceWifiPattern {
    private String pattern;
    private String password;
    private List<DiscoverDeviceDetail> details;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<DiscoverDeviceDetail> getDetails() {
        return details;
    }

    public void setDetails(List<DiscoverDeviceDetail> details) {
        this.details = details;
    }
}
