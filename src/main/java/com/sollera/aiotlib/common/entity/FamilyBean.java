package com.sollera.aiotlib.common.entity;

/**
 * A family (home) of the account.
 */
public class FamilyBean {
    public String family_id;
    public String family_name;
    public boolean is_current;
}
