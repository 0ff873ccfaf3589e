/*
 * Handles a binder request for a family's scene list by asking the native library for the
 * "scene_list" resource and logging the family id.
 */
package com.sollera.aiotlib.service.binder.scene;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.scene.ISceneInfo;
import com.sollera.lib.SkyAIOTContract;

public class SceneInfoBinder extends ISceneInfo.Stub {
    @Override
    public String getSceneList(String familyId) throws RemoteException {
        LogUtil.androidLog("getSceneList:" + familyId);
        // The last argument is a byte flag passed as is to require_resource; a null familyId is
        // run through handleNullString first.
        SkyAIOTContract.require_resource("scene_list", EmptyUtils.handleNullString(familyId),(byte) 1);
        return null;
    }
}
