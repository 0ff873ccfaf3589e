package com.sollera.aiotlib.common.entity;

/**
 * A device of the current family, as the native device_list resource gives it.
 */
public class DeviceBean {
    public String device_id;
    public String device_name;
    public String device_type;
    public String family_id;
    public boolean is_new;
    public boolean online;
    public String status;
}
