/*
 * Server side of the AIDL binder pool. queryBinder maps a binder code to one feature binder, which
 * is built on first request and cached so that later queries for the same code return that
 * instance. One push binder is created with the pool and shared with AiotService and the AP config
 * binder. The other methods forward resource, control, watch and task calls straight to the native
 * SkyAIOTContract layer. Each string passes through EmptyUtils.handleNullString, and the watch
 * calls turn a JSON array or a single name into a String array.
 */
package com.sollera.aiotlib.service.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.sollera.aiotlib.BinderPool;
import com.sollera.aiotlib.IBinderPool;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.service.binder.account.AccountInfoBinder;
import com.sollera.aiotlib.service.binder.device.DeviceApconfigBinder;
import com.sollera.aiotlib.service.binder.device.DeviceControlBinder;
import com.sollera.aiotlib.service.binder.device.DeviceInfoBinder;
import com.sollera.aiotlib.service.binder.device.DeviceManagerBinder;
import com.sollera.aiotlib.service.binder.device.DiscoverDeviceBinder;
import com.sollera.aiotlib.service.binder.family.FamilyInfoBinder;
import com.sollera.aiotlib.service.binder.family.FamilyManagerBinder;
import com.sollera.aiotlib.service.binder.push.AIOTPushServiceBinder;
import com.sollera.aiotlib.service.binder.scene.SceneControlBinder;
import com.sollera.aiotlib.service.binder.scene.SceneInfoBinder;
import com.sollera.aiotlib.service.binder.scene.SceneManagerBinder;
import com.sollera.lib.SkyAIOTContract;

import java.util.Collections;
import java.util.List;

public class ConnectPoolBinder extends IBinderPool.Stub {

    /**
     * Keyed by binder code; the initial capacity of 5 is only a hint, and the array grows as more
     * codes are cached.
     */
    private SparseArray<Binder> cache = new SparseArray<>(5);

    /**
     * Created once in the constructor, so every getAiotPushServiceBinder caller and every
     * AIOT_PUSH query see the same object.
     */
    private AIOTPushServiceBinder mAiotPushServiceBinder;

    public ConnectPoolBinder() {
        mAiotPushServiceBinder = new AIOTPushServiceBinder();
    }

    // 根据 binderCode 获取对应的Binder
    @Override
    public synchronized IBinder queryBinder(int binderCode) throws RemoteException {
        // The method is synchronized so two concurrent queries for an uncached code cannot build
        // two binders and cache different ones.
        Binder binder = cache.get(binderCode);
        if (binder != null) {
            // On a cache hit, a second DEVICE_INFO query, for example, returns the
            // DeviceInfoBinder made by the first.
            return binder;
        }
        switch (binderCode) {
            case BinderPool.DEVICE_INFO: {
                binder = new DeviceInfoBinder();
                break;
            }
            case BinderPool.DEVICE_CONTROL: {
                binder = new DeviceControlBinder();
                break;
            }
            case BinderPool.DEVICE_MANAGER: {
                binder = new DeviceManagerBinder();
                break;
            }
            case BinderPool.FAMILY_INFO: {
                binder = new FamilyInfoBinder();
                break;
            }
            case BinderPool.FAMILY_MANAGER: {
                binder = new FamilyManagerBinder();
                break;
            }
            case BinderPool.SCENE_CONTROL: {
                binder = new SceneControlBinder();
                break;
            }
            case BinderPool.SCENE_INFO: {
                binder = new SceneInfoBinder();
                break;
            }
            case BinderPool.SCENE_MANAGER: {
                binder = new SceneManagerBinder();
                break;
            }
            case BinderPool.AIOT_PUSH: {
                // AIOT_PUSH returns the shared push binder rather than a new one, so it is the same
                // object AiotService uses.
                binder = mAiotPushServiceBinder;
                break;
            }
            case BinderPool.DEVICE_APCONFIG: {
                // The AP config binder is given the shared push binder rather than a new one.
                binder = new DeviceApconfigBinder(mAiotPushServiceBinder);
                break;
            }
            case BinderPool.DEVICE_DISCOVER: {
                binder = new DiscoverDeviceBinder();
                break;
            }
            case BinderPool.ACCOUNT_INFO: {
                binder = new AccountInfoBinder();
                break;
            }
            default:
                break;
        }
        // binder is still null only for an unknown code, which is returned as null and never
        // cached, so a later query for it runs the switch again.
        if (binder != null) {
            cache.put(binderCode, binder);
        }
        return binder;
    }

    public AIOTPushServiceBinder getAiotPushServiceBinder() {
        return mAiotPushServiceBinder;
    }

    // ***************服务端rust lib *******************

    @Override
    public void requireResource(String resource, String arg) throws RemoteException {
        // The byte flag is always 1 here, so callers cannot choose it.
        SkyAIOTContract.require_resource(EmptyUtils.handleNullString(resource),
                EmptyUtils.handleNullString(arg), (byte) 1);
    }

    @Override
    public void controlObject(String objectId, String resource, String arg, String callback) throws RemoteException {
        SkyAIOTContract.control_object(EmptyUtils.handleNullString(objectId), EmptyUtils.handleNullString(resource),
                EmptyUtils.handleNullString(arg), EmptyUtils.handleNullString(callback));
    }

    @Override
    public void watch_resources(String data) throws RemoteException {
        // data is a JSON array of strings, or one plain name. For example, ["discovery_device_list"]
        // and discovery_device_list both become a one-element String[]. A null or empty string,
        // or an empty array, makes no native call.
        if (EmptyUtils.isNotEmpty(data)) {
            List<String> list = parseNames(data);
            if (EmptyUtils.isNotEmpty(list)) {
                // The list is copied into an array because the native call takes a String[].
                String[] objs = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    objs[i] = list.get(i);
                }
                SkyAIOTContract.watch_resources(objs);
            }
        }
    }

    @Override
    public void cancel_watch_resources(String data) throws RemoteException {
        if (EmptyUtils.isNotEmpty(data)) {
            List<String> list = parseNames(data);
            if (EmptyUtils.isNotEmpty(list)) {
                String[] objs = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    objs[i] = list.get(i);
                }
                SkyAIOTContract.cancel_watch_resources(objs);
            }
        }
    }

    private static List<String> parseNames(String data) {
        // Only a value whose trimmed form starts with [ is parsed as JSON, so a value with leading
        // spaces before [ still yields a list of names, while a,b stays the single name a,b.
        return data.trim().startsWith("[") ? JSONObject.parseArray(data, String.class) : Collections.singletonList(data);
    }

    @Override
    public void operate_stask(String objectId, String taskId, String arg, String callback) throws RemoteException {
        // The interface method is named operate_stask but forwards to the native operate_task.
        SkyAIOTContract.operate_task(EmptyUtils.handleNullString(objectId), EmptyUtils.handleNullString(taskId),
                EmptyUtils.handleNullString(arg), EmptyUtils.handleNullString(callback));
    }
}
