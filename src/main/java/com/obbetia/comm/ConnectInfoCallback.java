/*
 * Callback contract that delivers connection details as a string-keyed map.
 */
package com.obbetia.comm;

import java.util.HashMap;

public interface ConnectInfoCallback {
    void onWifiInfo(HashMap<String,Object> connectInfo);
}
