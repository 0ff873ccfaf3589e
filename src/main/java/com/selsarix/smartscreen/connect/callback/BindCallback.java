/*
 * Reports a bind outcome: the response and device on success, or an error code, message and type
 * on failure.
 */
package com.selsarix.smartscreen.connect.callback;

import veldatia.channel.iot.ss.device.Device;

public interface BindCallback {
    void onSuccess(String resp, Device device);

    void onFail(String errorCode, String message, String type);
}
