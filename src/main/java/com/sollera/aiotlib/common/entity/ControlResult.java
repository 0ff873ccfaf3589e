package com.sollera.aiotlib.common.entity;

/**
 * Answer to a control request: the object controlled and the operation the native side echoes.
 */
public class ControlResult {
    public String device_id;
    public String status;
}
