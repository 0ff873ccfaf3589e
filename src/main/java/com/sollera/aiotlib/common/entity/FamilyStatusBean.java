package com.sollera.aiotlib.common.entity;

/**
 * Device counts of a family, as the native home_status resource gives them.
 */
public class FamilyStatusBean {
    public String family_id;
    public String family_name;
    public int device_count;
    public int online_count;
}
