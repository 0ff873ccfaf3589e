package com.sollera.aiotlib.common.bean;

/**
 * A cloud push: event name and its data; id is the IM message id.
 */
public class SsePushBean {
    private String id;
    private String event;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
