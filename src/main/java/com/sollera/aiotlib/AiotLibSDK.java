/*
 * Single entry point to a remote IoT service reached through a bound binder pool. init derives a
 * caller id, builds the pool and the device, family, scene and account helpers that share it, then
 * starts binding and reports the outcome through InitListener. Each command method first checks
 * that the pool exists and is bound, then forwards to the remote interface. A RemoteException is
 * printed and swallowed. The getters return helpers created by init, so they return null before it
 * runs.
 */
package com.sollera.aiotlib;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.sollera.aiotlib.account.AccountImpl;
import com.sollera.aiotlib.account.IAccountImpl;
import com.sollera.aiotlib.common.base.ReceiveListener;
import com.sollera.aiotlib.device.DeviceImpl;
import com.sollera.aiotlib.device.IDevice;
import com.sollera.aiotlib.family.FamilyImpl;
import com.sollera.aiotlib.family.IFamily;
import com.sollera.aiotlib.scene.IScene;
import com.sollera.aiotlib.scene.SceneImpl;

public class AiotLibSDK {
    public static final String TAG = "smarthome-aiot-sdk";

    public enum Platform {
        TV, PAD, PHONE;
    }

    /**
     * 初始化接口
     */
    public interface InitListener {
        void success();
        void fail();
    }

    private static volatile AiotLibSDK instance;
    private BinderPool binderPool;
    private String commandId;

    public static AiotLibSDK getDefault() {
        if (instance == null) {
            synchronized (AiotLibSDK.class) {
                if (instance == null) {
                    instance = new AiotLibSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context 上下文
     * @param platform 平台
     * @param listener 回调
     */
    public void init(Context context, Platform platform, final InitListener listener) {
        // The id joins the package name and the app's Linux uid with a dash, e.g. package
        // "com.example.app" with uid 10123 gives "com.example.app-10123".
        commandId = context.getPackageName() + "-" + context.getApplicationInfo().uid;
        this.binderPool = new BinderPool(context, platform, commandId);
        mDeviceImpl = new DeviceImpl(binderPool, commandId);
        mFamilyImpl = new FamilyImpl(binderPool, commandId);
        mSceneImpl = new SceneImpl(binderPool, commandId);
        mAccountImpl = new AccountImpl(binderPool, commandId);
        // Binding starts only after every helper holds the pool, so a listener report never finds
        // a helper unset.
        binderPool.bindPoolService(listener);
    }

    /**
     * 接收远端投递过来的消息
     * @param listener
     */
    public void setReceiveListener(ReceiveListener listener) {
        // This returns early only when no pool exists; a pool that is built but not bound still
        // receives the listener.
        if (!checkInit() && binderPool == null) {
            return;
        }
        binderPool.setReceiveListener(commandId, listener);
    }


    private IDevice mDeviceImpl;

    public IDevice getDeviceImpl() {
        // The check result is ignored here; it only logs, and the helper is returned either way.
        checkInit();
        return mDeviceImpl;
    }

    private IFamily mFamilyImpl;

    public IFamily getFamilyImp(){
        checkInit();
        return mFamilyImpl;
    }

    private IScene mSceneImpl;

    public IScene getSceneImp(){
        checkInit();
        return mSceneImpl;
    }

    private IAccountImpl mAccountImpl;

    public IAccountImpl getAccountImp(){
        checkInit();
        return mAccountImpl;
    }

    public void requireResource(String extra) {
        if (!checkInit()) {
            return;
        }
        try {
            // requireResource and controlObject pass the caller id; the watch and task calls below
            // do not.
            binderPool.getBinderPool().requireResource(extra,commandId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void controlObject(String id, String command, String extra) {
        if (!checkInit()) {
            return;
        }
        try {
            binderPool.getBinderPool().controlObject(id, command, extra,commandId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void watch_resources(String extra) {
        if (!checkInit()) {
            return;
        }
        try {
            binderPool.getBinderPool().watch_resources(extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancel_watch_resources(String extra) {
        if (!checkInit()) {
            return;
        }
        try {
            binderPool.getBinderPool().cancel_watch_resources(extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void operate_stask(String id, String action, String stuff, String extra) {
        if (!checkInit()) {
            return;
        }
        try {
            binderPool.getBinderPool().operate_stask(id, action, stuff, extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false before init and while the pool reports it is not bound, logging a separate
     * message for each case.
     */
    private boolean checkInit() {
        if (binderPool == null) {
            Log.d(TAG,"AiotLibSDK not init!");
            return false;
        } else if (!binderPool.isBind()) {
            Log.d(TAG,"AiotLibSDK bind service fail!");
            return false;
        } else {
            return true;
        }
    }

    public void destroy() {
        // The pool reference is kept after destroy, so later calls depend on what isBind then
        // reports.
        if (binderPool != null) {
            binderPool.destroy();
        }
    }

}
