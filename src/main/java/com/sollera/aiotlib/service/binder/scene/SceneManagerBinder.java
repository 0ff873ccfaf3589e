package com.sollera.aiotlib.service.binder.scene;

import android.os.RemoteException;

import com.sollera.aiotlib.scene.ISceneManager;

/**
 * Each operation returns without any effect and raises no error for callers.
 */
public class SceneManagerBinder extends ISceneManager.Stub {
    @Override
    public void addScene(String scene) throws RemoteException {

    }

    @Override
    public void deleteScene(String familyId, String sceneId) throws RemoteException {

    }

    @Override
    public void editScene(String familyId, String scene) throws RemoteException {

    }



}
