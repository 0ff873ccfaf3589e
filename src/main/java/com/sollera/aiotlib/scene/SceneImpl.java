/*
 * Implements IScene by forwarding each call to a scene binder from BinderPool. Every method
 * follows the same order: register the callback with the pool under a per-operation key, look up
 * the binder by its constant, wrap it with the matching asInterface, then send the request with
 * this instance's commandId. Return values of the binder calls are discarded, and results are left
 * to the registered callback.
 */
package com.sollera.aiotlib.scene;

import android.os.RemoteException;

import com.sollera.aiotlib.BinderPool;
import com.sollera.aiotlib.common.base.IResult;

/**
 * Forwards IScene calls to the scene binders (6 control, 7 info, 8 manager). Each request carries
 * the commandId, so the answer is routed back to the callback registered under its key.
 */
public class SceneImpl implements IScene {

    private BinderPool binderPool;
    /**
     * Fixed per instance and sent with every request this object makes.
     */
    private String commandId;

    public SceneImpl(BinderPool binderPool, String commandId) {
        this.binderPool = binderPool;
        this.commandId = commandId;
    }

    @Override
    public void getSceneList(ISceneCallBack callback) {
        // The callback is registered before the request goes out, so it is already in place when
        // the answer arrives.
        binderPool.setCallBack(BinderPool.KEY_HTTP_SCENE_LIST, callback);
        ISceneInfo sceneInfo = ISceneInfo.Stub.asInterface(binderPool.queryBinder(BinderPool.SCENE_INFO));
        // A null binder from the pool makes asInterface return null; the request is then skipped,
        // and nothing is reported to the callback here.
        if (sceneInfo != null) {
            try {
                // The returned string is discarded.
                sceneInfo.getSceneList(commandId);
            } catch (RemoteException e) {
                // A failed binder call is only printed; the callback is not told here.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlScene(String sceneId, IResult callback) {
        binderPool.setCallBack(BinderPool.KEY_HTTP_CONTROL_SENCE, callback);
        ISceneControl sceneControl = ISceneControl.Stub.asInterface(binderPool.queryBinder(BinderPool.SCENE_CONTROL));
        if (sceneControl != null) {
            try {
                // An empty operate string is sent, and the boolean result is ignored.
                sceneControl.controlScene("", sceneId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelNewSceneMark(String sceneId, IResult callback) {
        binderPool.setCallBack(BinderPool.KEY_HTTP_CANCEL_NEW_SCENE_MARK, callback);
        ISceneControl sceneControl = ISceneControl.Stub.asInterface(binderPool.queryBinder(BinderPool.SCENE_CONTROL));
        if (sceneControl != null) {
            try {
                sceneControl.cancelNewSceneMark(sceneId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addScene(IResult callback) {
        // Adding uses KEY_HTTP_SCENE_MANAGER, while edit and delete each register under their own
        // key.
        binderPool.setCallBack(BinderPool.KEY_HTTP_SCENE_MANAGER, callback);
        ISceneManager sceneManager = ISceneManager.Stub.asInterface(binderPool.queryBinder(BinderPool.SCENE_MANAGER));
        if (sceneManager != null) {
            try {
                sceneManager.addScene(commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void editScene(String sceneId, IResult callback) {
        binderPool.setCallBack(BinderPool.KEY_HTTP_EDIT_SCENE, callback);
        ISceneManager sceneManager = ISceneManager.Stub.asInterface(binderPool.queryBinder(BinderPool.SCENE_MANAGER));
        if (sceneManager != null) {
            try {
                sceneManager.editScene(sceneId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deleteScene(String sceneId, IResult callback) {
        binderPool.setCallBack(BinderPool.KEY_HTTP_DELETE_SCENE, callback);
        ISceneManager sceneManager = ISceneManager.Stub.asInterface(binderPool.queryBinder(BinderPool.SCENE_MANAGER));
        if (sceneManager != null) {
            try {
                sceneManager.deleteScene(sceneId, commandId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
