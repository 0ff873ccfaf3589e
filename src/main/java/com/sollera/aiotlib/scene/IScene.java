/*
 * Client-facing scene operations; each one takes a callback instead of returning a result, and
 * SceneImpl implements them over binder calls.
 */
package com.sollera.aiotlib.scene;

import com.sollera.aiotlib.common.base.IResult;
import com.sollera.aiotlib.common.entity.SceneBean;

import java.util.List;

/**
 * 场景相关API
 */
public interface IScene {

    void getSceneList(ISceneCallBack callback);

    /**
     * 执行场景
     */
    void controlScene(String sceneId, IResult callback);

    void cancelNewSceneMark(String sceneId, IResult callback);

    void addScene(IResult callback);

    void editScene(String sceneId, IResult callback);

    void deleteScene(String sceneId, IResult callback);

    interface ISceneCallBack {
        /**
         * Receives the outcome of getSceneList: a status, a message and the scenes as SceneBean
         * objects.
         */
        void onScenes(int status, String message, List<SceneBean> scenes);
    }
}
