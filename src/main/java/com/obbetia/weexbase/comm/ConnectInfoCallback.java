package com.obbetia.weexbase.comm;

import java.util.HashMap;

public interface ConnectInfoCallback {

    /**
     * called with the current network info when it is reported by the watcher
     *
     * @param info network info map
     */
    void onWifiInfo(HashMap<String, Object> info);

}
