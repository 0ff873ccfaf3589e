/*
 * Forwards scene control requests from a binder client to the native library through
 * SkyAIOTContract.control_object. Each string is passed through EmptyUtils.handleNullString first,
 * and neither method waits for the library's answer.
 */
package com.sollera.aiotlib.service.binder.scene;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.scene.ISceneControl;
import com.sollera.lib.SkyAIOTContract;

public class SceneControlBinder extends ISceneControl.Stub {
    @Override
    public boolean controlScene(String familyId, String deviceIds, String sceneId) throws RemoteException {
        // The operation name comes first, then deviceIds, familyId and sceneId in that order;
        // cancelNewSceneMark below puts familyId second instead.
        SkyAIOTContract.control_object("control_sence",
                EmptyUtils.handleNullString(deviceIds),
                EmptyUtils.handleNullString(familyId),
                EmptyUtils.handleNullString(sceneId));
        return false;
    }

    @Override
    public void cancelNewSceneMark(String familyId, String sceneId) throws RemoteException {
        // Slot order here is family id, an empty string for the unused slot, and then scene id.
        SkyAIOTContract.control_object("unmark_new_scene",
                EmptyUtils.handleNullString(familyId),
                "",
                EmptyUtils.handleNullString(sceneId));
    }
}
