package com.sollera.aiotlib.common.entity;

/**
 * Bind status of one device: bound (to this account), unbound, or other (another account).
 */
public class BindStatusBean {
    public String device_id;
    public String status;
}
