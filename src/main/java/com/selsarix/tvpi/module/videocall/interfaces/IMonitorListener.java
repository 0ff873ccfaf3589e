/*
 * Single camera status callback, registered on the meeting controller through
 * VideoCallManager.registerMonitor.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

import com.selsarix.tvpi.module.videocall.model.CameraStatus;

public interface IMonitorListener {
    void onCameraStatusChange(String account, String cameraId, CameraStatus cameraStatus);
}
