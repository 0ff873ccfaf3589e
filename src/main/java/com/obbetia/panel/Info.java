package com.obbetia.panel;

/**
 * What the smart panel this app runs on says of itself: its screen id, its gateway's device id
 * and the AIoT library it carries. A phone is no panel, so each is "" (never null).
 */
public class Info {
    private static final Info sInstance = new Info();
    private String mScreenId = "";
    private String mDeviceId = "";
    private String mAiotLibInfo = "";

    public static Info getInstance() {
        return sInstance;
    }

    public String getScreen_id() {
        return mScreenId;
    }

    public String getDevice_id() {
        return mDeviceId;
    }

    public String getAiotLibInfo() {
        return mAiotLibInfo;
    }
}
