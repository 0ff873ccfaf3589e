package com.sollera.aiotlib.service.binder.scene;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.scene.ISceneManager;
import com.sollera.lib.SkyAIOTContract;

/**
 * Scene management goes to the native library as control operations; each answer comes back under
 * its operation name and the caller's commandId.
 */
public class SceneManagerBinder extends ISceneManager.Stub {
    @Override
    public void addScene(String commandId) throws RemoteException {
        SkyAIOTContract.control_object("scene_manager", "", "", EmptyUtils.handleNullString(commandId));
    }

    @Override
    public void deleteScene(String sceneId, String commandId) throws RemoteException {
        SkyAIOTContract.control_object("delete_scene", EmptyUtils.handleNullString(sceneId), "", EmptyUtils.handleNullString(commandId));
    }

    @Override
    public void editScene(String sceneId, String commandId) throws RemoteException {
        SkyAIOTContract.control_object("edit_scene", EmptyUtils.handleNullString(sceneId), "", EmptyUtils.handleNullString(commandId));
    }



}
