package com.sollera.aiotlib.common.entity;

/**
 * A device found on the LAN that no account has bound yet.
 */
public class DiscoverNetworkDevice {
    public String device_id;
    public String device_name;
    public String device_type;
    public String device_ip;
}
