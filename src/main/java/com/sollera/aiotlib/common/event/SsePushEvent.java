/*
 * Wraps one cloud push as an untyped payload, so receivers must cast data themselves.
 */
package com.sollera.aiotlib.common.event;

/**
 * sse push event
 */
public class SsePushEvent {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
