/*
 * Binds to a service in the host app's own package and hands out per-module binders from the
 * IBinderPool proxy it returns, selected by the integer codes declared here. On connect it asks
 * the pool for the AIOT_PUSH binder and registers mProxyCallback under mBindKey. From then on the
 * service calls that stub, which passes push events to every ReceiveListener in pushListener and
 * routes HTTP results by resourceType to the single callback stored in httpListener under the
 * matching key. The binding state moves from IDLE to BINDING to BINDED, falls back to IDLE on
 * disconnect and rebinds automatically unless the platform is PHONE or the reconnect budget is
 * spent. Callers start with bindPoolService, fetch binders with queryBinder, and end with destroy,
 * which unregisters the callback and unbinds.
 */
package com.sollera.aiotlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sollera.aiotlib.common.base.IResult;
import com.sollera.aiotlib.common.base.ReceiveListener;
import com.sollera.aiotlib.common.entity.BindStatusBean;
import com.sollera.aiotlib.common.entity.ControlResult;
import com.sollera.aiotlib.common.entity.DeviceBean;
import com.sollera.aiotlib.common.entity.DiscoverNetworkDevice;
import com.sollera.aiotlib.common.entity.DiscoverWifiDevice;
import com.sollera.aiotlib.common.entity.FamilyBean;
import com.sollera.aiotlib.common.entity.FamilyStatusBean;
import com.sollera.aiotlib.common.entity.SceneBean;
import com.sollera.aiotlib.device.IDevice;
import com.sollera.aiotlib.family.IFamily;
import com.sollera.aiotlib.push.IAIOTPushService;
import com.sollera.aiotlib.push.IAIOTPushServiceCallback;
import com.sollera.aiotlib.scene.IScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 服务连接池
 * 1.连接管理中心服务
 * 2.为各个模块提供服务访问Binder
 * 3.请求分发，转发到实现类处理
 */
public class BinderPool {
    /**
     * Created on the worker thread of bindPoolService; destroy hands it to unbindService unless
     * the state is IDLE, and ignores the IllegalArgumentException Android throws when the
     * connection is not bound yet.
     */
    private ServiceConnection conn;
    /**
     * Stored as the application context, so the pool never holds on to an Activity passed in by
     * the caller.
     */
    private Context mContext;
    /**
     * One result callback per resource key, typed Object and checked with instanceof when a result
     * arrives, so a callback of the wrong type for its key is skipped without notice.
     */
    private HashMap<String,Object> httpListener;
    /**
     * Push service proxy taken from the pool with AIOT_PUSH; the same proxy is used to register
     * mProxyCallback on connect and to unregister it in destroy.
     */
    private IAIOTPushService iCallBackManager;
    /**
     * Copy-on-write map: setReceiveListener swaps in a new map under the lock, and volatile
     * publishes it, so the binder-thread loops in mProxyCallback iterate a map that is never
     * changed in place.
     */
    private volatile HashMap<String, ReceiveListener> pushListener;
    private AiotLibSDK.Platform mPlatform;
    /**
     * The same key is passed to registerCallback and unregisterCallback, so the two calls pair up
     * on the service side.
     */
    private String mBindKey; //注册推送的客户端标识

    private static final String TAG = "smarthome-aiot-sdk";

    /**
     * isStopBindService checks with > before it increments, so automatic rebinds go on while the
     * count is 0 through 30. That allows 31 attempts; a connection resets the count.
     */
    private static final int RECONNECT_MAX_COUNT = 30;
    /**
     * Null before the first connect and again after a disconnect; queryBinder uses this to choose
     * between a remote call and a rebind.
     */
    private IBinderPool mBinderPool;
    /**
     * IDLE lets bindPoolService start a new bind, BINDING makes it do nothing, and BINDED makes it
     * report success at once.
     */
    private BIND_STATUS binded = BIND_STATUS.IDLE;
    /**
     * Counts automatic rebinds after disconnects; each successful connect sets it back to 0.
     */
    private int mReconnectCount;
    /**
     * Last listener passed to bindPoolService; reBindService reuses it, so until one is recorded
     * queryBinder cannot start a rebind.
     */
    private AiotLibSDK.InitListener mInitListener;

    /**
     * Only prepares empty listener maps; no binding happens until bindPoolService is called.
     */
    public BinderPool(Context context, AiotLibSDK.Platform platform, String bindKey) {
        mContext = context.getApplicationContext();
        mBindKey = bindKey;
        mPlatform = platform;

        httpListener = new HashMap<>();
        pushListener = new HashMap<>();
    }

    public static final String KEY_HANDEL_DEVICE = "device";
    public static final String LOCAL_CONTROL = "local_control";
    /**
     * The switch in onHttpCallBack matches resourceType against strings from this group, and
     * setCallBack must use the same string as its key. For example, a result with resourceType
     * "control_device" reaches only the object stored under KEY_HTTP_CONTROL_DEVICE.
     */
    public static final String KEY_HTTP_CONTROL_DEVICE = "control_device";
    public static final String KEY_HTTP_BIND_DEVICE = "bind_device";
    public static final String KEY_HTTP_UNBIND_DEVICE = "unbind_device";
    public static final String KEY_HTTP_FORCE_UNBIND_DEVICE = "force_unbind_device";
    public static final String KEY_HTTP_DEVICE_NOTIFY = "device_notify";
    public static final String KEY_HTTP_CANCEL_NEW_DEVICE_MARK = "unmark_new_device";
    public static final String KEY_HTTP_DEVCIE_LIST = "device_list";
    public static final String KEY_HTTP_BIND_STATUS = "bind_status";
    public static final String KEY_HTTP_HOME_STATUS = "home_status";
    public static final String KEY_HTTP_CURRENT_FAMILY = "current_family";
    public static final String KEY_HTTP_SET_CURRENT_FAMILY = "set_current_family";
    public static final String KEY_HTTP_ADD_FAMILY = "add_family";
    public static final String KEY_HTTP_EDIT_FAMILY = "edit_family";
    public static final String KEY_HTTP_DELETE_FAMILY = "delete_family";
    public static final String KEY_HTTP_FAMILY_LIST = "family_list";
    public static final String KEY_HTTP_SCENE_LIST = "scene_list";
    public static final String KEY_HTTP_CONTROL_SENCE = "control_sence";
    public static final String KEY_HTTP_CANCEL_NEW_SCENE_MARK = "unmark_new_scene";
    public static final String KEY_HTTP_SCENE_MANAGER = "scene_manager";
    public static final String KEY_HTTP_EDIT_SCENE = "edit_scene";
    public static final String KEY_HTTP_DELETE_SCENE = "delete_scene";
    /**
     * Not a resourceType; the four apconfig callbacks look up the callback stored under this key
     * directly.
     */
    public static final String KEY_START_APCONFIG = "start_apconfig";
    /**
     * Codes passed to queryBinder to pick a module's binder from the pool; the pool itself uses
     * AIOT_PUSH for push registration.
     */
    public static final int DEVICE_INFO = 1;
    public static final int DEVICE_CONTROL = 2;
    public static final int DEVICE_MANAGER = 3;
    public static final int FAMILY_INFO = 4;
    public static final int FAMILY_MANAGER = 5;
    public static final int SCENE_CONTROL = 6;
    public static final int SCENE_INFO = 7;
    public static final int SCENE_MANAGER = 8;
    public static final int AIOT_PUSH = 9;
    public static final int DEVICE_APCONFIG = 10;
    public static final int DEVICE_DISCOVER = 11;
    public static final int ACCOUNT_INFO = 12;

    /**
     * True from onServiceConnected until a disconnect or destroy sets the state back to IDLE.
     */
    public boolean isBind(){
        return binded == BIND_STATUS.BINDED;
    }

    /**
     * A later call with the same key replaces the earlier callback, so only the most recent
     * requester of a resource type gets its results; entries stay after delivery and receive later
     * results of that type too.
     */
    public void setCallBack(String key, Object callback){
        httpListener.put(key, callback);
    }

    /**
     * Copies the current map, adds the entry and publishes the copy; a repeated key replaces its
     * listener, and a null listener is stored but skipped at dispatch.
     */
    public synchronized void setReceiveListener(String key, ReceiveListener listener){
        HashMap<String, ReceiveListener> copy = new HashMap<>(pushListener);
        copy.put(key, listener);
        pushListener = copy;
    }

    /**
     * Returns at once; the result comes later through initListener. The listener is always
     * recorded in mInitListener, but the connection built here calls the initListener captured by
     * the call that started the bind, so a listener passed while BINDING is not told the outcome
     * of that attempt.
     */
    public synchronized void bindPoolService(final AiotLibSDK.InitListener initListener) {
        Log.d(TAG, "bindPoolService");
        mInitListener = initListener;
        if (binded ==BIND_STATUS.IDLE) {
            binded = BIND_STATUS.BINDING;
            // Each attempt waits on its own latch, released by its own onServiceConnected.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The bind and its 30-second wait run on a new thread so the caller is never blocked
            // by the wait.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String packageName = mContext.getPackageName();
                    Log.d(TAG, "包名：" + packageName);
                    // The intent names the action and restricts it to the app's own package,
                    // making it explicit, which Android requires for bindService.
                    Intent intent = new Intent();
                    intent.setAction("com.sollera.aiotlib.service");
                    intent.setPackage(packageName);

                    // Each attempt gets a fresh connection object, which replaces the one destroy
                    // would unbind.
                    conn = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName componentName, IBinder service) {
                            Log.d(TAG, "Service is connected!!! ");

                            // Wraps the raw binder in a proxy; every later queryBinder goes
                            // through it.
                            mBinderPool = IBinderPool.Stub.asInterface(service);

                            try {
                                // If this remote call fails, the exception is only printed and the
                                // pool still becomes BINDED, but without a registered push
                                // callback.
                                IBinder pushBinder = mBinderPool.queryBinder(AIOT_PUSH);
                                iCallBackManager = IAIOTPushService.Stub.asInterface(pushBinder);
                                iCallBackManager.registerCallback(mBindKey, mProxyCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            // The state and the counter are set before the latch is released, so
                            // the waiting thread sees the attempt as done and does not report
                            // fail, and isBind is already true when success runs.
                            binded =BIND_STATUS.BINDED;
                            mReconnectCount = 0;
                            countDownLatch.countDown();
                            if (initListener != null) {
                                initListener.success();
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName componentName) {
                            Log.d(TAG, "Service is disconnected!!! ");
                            // Clearing the proxy makes the next queryBinder trigger a rebind.
                            // Unbinding this dead connection before a new bind keeps two
                            // connections from being held at once.
                            mBinderPool = null;
                            binded =BIND_STATUS.IDLE;
                            mContext.unbindService(this);
                            if (initListener != null) {
                                initListener.fail();
                            }
                            // isStopBindService runs first, so the counter rises on every
                            // disconnect, even on PHONE where no rebind follows.
                            if (!isStopBindService() && mPlatform != AiotLibSDK.Platform.PHONE) {
                                // The state is IDLE again here, so this call starts a new thread,
                                // latch and connection with the same listener.
                                bindPoolService(initListener);
                            }
                        }
                    };

                    // Asynchronous: the connection callbacks arrive later, and this thread goes
                    // straight on to wait on the latch.
                    mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);

                    try {
                        // If no connection comes within 30 s, fail is reported but the state stays
                        // BINDING. Further bindPoolService calls then do nothing until the service
                        // connects or disconnects.
                        // Only this attempt's own timeout is a failure; a later disconnect is
                        // reported by onServiceDisconnected.
                        if (!countDownLatch.await(30L, TimeUnit.SECONDS) && initListener != null) {
                            initListener.fail();
                        }
                    } catch (InterruptedException e) {
                        // On interrupt this thread reports neither success nor fail.
                        e.printStackTrace();
                    }
                }
            }).start();
            Log.d(TAG, "bind Pool Service！");
        } else if (binded == BIND_STATUS.BINDING) {
            //正在绑定服务

        } else if (binded == BIND_STATUS.BINDED) {
            //已经绑定服务
            initListener.success();
        }
    }

    /**
     * Does nothing if bindPoolService has never been called, because there is no listener to
     * reuse.
     */
    public void reBindService() {
        if (mInitListener != null) {
            bindPoolService(mInitListener);
        }
    }

    //绑定状态
    private enum BIND_STATUS {
        /**
         * The starting state, and the state set again on disconnect and in destroy.
         */
        IDLE, //未发生连接
        BINDING, //连接中
        BINDED //已连接
    }

    /**
     * 客户端请求服务端实现类
     *
     * @param binderCode iBinder
     * @return IBinder
     */
    public IBinder queryBinder(int binderCode) {
        // Returns null either when the remote call fails or when no pool is held. In the second
        // case a rebind starts in the background, so the caller gets null this time and has to ask
        // again after the connect.
        IBinder binder = null;
        try {
            if (mBinderPool != null) {
                binder = mBinderPool.queryBinder(binderCode);
            } else {
                reBindService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }

    /**
     * May return null before the first connect or after a disconnect.
     */
    public IBinderPool getBinderPool() {
        return mBinderPool;
    }

    //重连次数是否够了
    private boolean isStopBindService() {
        // Has a side effect: when it allows a rebind it also counts it. With the count at 30 it
        // returns false and the count becomes 31. At 31 it returns true without incrementing, and
        // the count stays there until a connect resets it.
        if (mReconnectCount > RECONNECT_MAX_COUNT) {
            return true;
        }
        mReconnectCount++;
        return false;
    }

    /**
     * Unregisters the push callback first, while the service proxy is still reachable, then
     * unbinds. Setting the state to IDLE lets a later bindPoolService start over.
     */
    public void destroy() {
        if (mContext != null) {
            if (iCallBackManager != null) {
                try {
                    iCallBackManager.unregisterCallback(mBindKey, mProxyCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Skips unbinding when no bind was ever started or the connection has not been created
            // on the worker thread yet.
            if (binded != BIND_STATUS.IDLE && conn != null) {
                binded =BIND_STATUS.IDLE;
                try {
                    mContext.unbindService(conn);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 接收push消息
     */
    private IAIOTPushServiceCallback mProxyCallback = new IAIOTPushServiceCallback.Stub() {
        // Every push event is passed to each non-null listener in the current map snapshot. These
        // stub methods run on binder threads, so listeners are called off the main thread.
        @Override
        public void onInit(String result) throws RemoteException {
            for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                ReceiveListener value = entry.getValue();
                if(value != null){
                    value.onInit(result);
                }
            }
        }

        @Override
        public void onApconfigProgress(int deviceModel, int step, String message) throws RemoteException {
            // Apconfig events go only to the single object stored under KEY_START_APCONFIG, and
            // only if it implements IApconfigCallBack; otherwise they are dropped.
            if (httpListener.containsKey(KEY_START_APCONFIG)) {
                Object o = httpListener.get(KEY_START_APCONFIG);
                if (o instanceof IDevice.IApconfigCallBack) {
                    ((IDevice.IApconfigCallBack) o).onApconfigProgress(deviceModel, step, message);
                }
            }
        }

        @Override
        public void onApconfigOk(String deviceInfo) throws RemoteException {
            if (httpListener.containsKey(KEY_START_APCONFIG)) {
                Object o = httpListener.get(KEY_START_APCONFIG);
                if (o instanceof IDevice.IApconfigCallBack) {
                    ((IDevice.IApconfigCallBack) o).onApconfigOk(deviceInfo);
                }
            }
        }

        @Override
        public void onApconfigFail(int deviceModel, String message) throws RemoteException {
            if (httpListener.containsKey(KEY_START_APCONFIG)) {
                Object o = httpListener.get(KEY_START_APCONFIG);
                if (o instanceof IDevice.IApconfigCallBack) {
                    ((IDevice.IApconfigCallBack) o).onApconfigFail(deviceModel, message);
                }
            }
        }

        // Same routing as the other apconfig events; this one carries only an extra message.
        @Override
        public void onApconfigConnectNetFail(String extraMessage) throws RemoteException {
            if (httpListener.containsKey(KEY_START_APCONFIG)) {
                Object o = httpListener.get(KEY_START_APCONFIG);
                if (o instanceof IDevice.IApconfigCallBack) {
                    ((IDevice.IApconfigCallBack) o).onApconfigConnectNetFail(extraMessage);
                }
            }
        }

        @Override
        public void onAccountChange() throws RemoteException {
            // Fan-out with no payload; each listener decides how to react to the account change.
            for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                ReceiveListener value = entry.getValue();
                if(value != null){
                    value.onAccountChange();
                }
            }
        }

        @Override
        public void onReceiveData(String objectType, String data) throws RemoteException {
            // Logs the full payload before delivery.
            Log.d(TAG, "onReceiveData() called with: event = [" + objectType + "], data = [" + data + "]");
            for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                ReceiveListener value = entry.getValue();
                if(value != null){
                    value.onReceive(objectType, data);
                }
            }
        }

        @Override
        public void onHandleDataCallback(String objectType, String deviceId, String data) throws RemoteException {
            Log.d(TAG, "onHandleDataCallback() called with: object_type = [" + objectType + "], device_id = [" + deviceId + "], data = [" + data + "]");
            for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                ReceiveListener value = entry.getValue();
                if(value != null){
                    value.onHandleDataCallback(objectType, deviceId, data);
                }
            }
        }

        @Override
        public void onDiscoverWifiDevice(String deviceList) throws RemoteException {
            Log.d(TAG, "onDiscoverWifiDevice() called with: deviceList = [" + deviceList + "]");
            // A null list is dropped before parsing. The try also wraps the delivery loop, so a
            // parse error reaches no listener, and an exception from one listener stops delivery
            // to the rest. An input of "[]" is delivered as an empty list.
            if (deviceList == null)
                return;
            try {
                List<DiscoverWifiDevice> list = JSONArray.parseArray(deviceList, DiscoverWifiDevice.class);
                for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                    ReceiveListener value = entry.getValue();
                    if(value != null){
                        value.onDiscoverWifiDevice(list);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onDiscoverNetworkDevice(String deviceList) throws RemoteException {
            // Same handling as the Wi-Fi discovery, but the log is written only after the null
            // check.
            if (deviceList == null)
                return;
            try {
                Log.d(TAG, "onDiscoverNetworkDevice() called with: deviceList = [" + deviceList + "]");
                List<DiscoverNetworkDevice> list = JSONArray.parseArray(deviceList, DiscoverNetworkDevice.class);
                for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                    ReceiveListener value = entry.getValue();
                    if(value != null){
                        value.onDiscoverNetworkDevice(list);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSpecialVoiceHandle(String id) throws RemoteException {
            // Forwarded unparsed to every listener.
            Log.d(TAG, "onSpecialVoiceHandle() called with: cmd = [" + id + "]");
            for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                ReceiveListener value = entry.getValue();
                if(value != null){
                    value.onSpecialVoiceHandle(id);
                }
            }
        }


        @Override
        public void onHttpCallBack(int code, String msg, String data, String resourceType, String commandId) throws RemoteException {
            Log.d(TAG, "onHttpCallBack() called with: code = [" + code + "], msg = [" + msg + "], resource_type = [" + resourceType + "], commandId = [" + commandId + "]");
            // Every push listener sees every HTTP result first, including results with no command
            // id; the key of each entry is read but plays no part in delivery.
            for(Map.Entry<String, ReceiveListener> entry : pushListener.entrySet()){
                String key = entry.getKey();
                ReceiveListener value = entry.getValue();
                if(value != null){
                    value.onHttpCallBack(code, msg, data, resourceType, commandId);
                }
            }
            // Only results with a non-empty commandId go on to the per-key callbacks.
            if (TextUtils.isEmpty(commandId)) return;

            // A resourceType that matches no case reaches only the push listeners above.
            switch (resourceType) {
                case KEY_HTTP_CONTROL_DEVICE:
                    if (httpListener.containsKey(KEY_HTTP_CONTROL_DEVICE)) {
                        Object o = httpListener.get(KEY_HTTP_CONTROL_DEVICE);
                        if (o instanceof IDevice.IControlResult) {
                            // Code 0 means success, and only then is data parsed. For example,
                            // code 0 with a JSON object gives a ControlResult, while any other
                            // code passes null so an error payload is never parsed.
                            if(code == 0) {
                                ((IDevice.IControlResult) o).onControlResult(code, msg, JSONObject.parseObject(data, ControlResult.class));
                            }else {
                                ((IDevice.IControlResult) o).onControlResult(code, msg, null);
                            }
                        }
                    }
                    break;
                case KEY_HTTP_CANCEL_NEW_DEVICE_MARK:
                    if (httpListener.containsKey(KEY_HTTP_CANCEL_NEW_DEVICE_MARK)) {
                        Object o = httpListener.get(KEY_HTTP_CANCEL_NEW_DEVICE_MARK);
                        if (o instanceof IDevice.IControlResult) {
                            // Unlike the control case, data is parsed whatever the code is.
                            ControlResult controlResult = JSONObject.parseObject(data, ControlResult.class);
                            ((IDevice.IControlResult) o).onControlResult(code, msg, controlResult);
                        }
                    }
                    break;
                case KEY_HTTP_BIND_DEVICE:
                    if (httpListener.containsKey(KEY_HTTP_BIND_DEVICE)) {
                        Object o = httpListener.get(KEY_HTTP_BIND_DEVICE);
                        // IResult receives only the code and message; data is ignored for
                        // bind-style operations.
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_UNBIND_DEVICE:
                    if (httpListener.containsKey(KEY_HTTP_UNBIND_DEVICE)) {
                        Object o = httpListener.get(KEY_HTTP_UNBIND_DEVICE);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_FORCE_UNBIND_DEVICE:
                    if (httpListener.containsKey(KEY_HTTP_FORCE_UNBIND_DEVICE)) {
                        Object o = httpListener.get(KEY_HTTP_FORCE_UNBIND_DEVICE);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_DEVCIE_LIST:
                    if (httpListener.containsKey(KEY_HTTP_DEVCIE_LIST)) {
                        Object o = httpListener.get(KEY_HTTP_DEVCIE_LIST);
                        if (o instanceof IDevice.IDevicesCallBack) {
                            // Same pattern for the lists that follow: on code 0 data is parsed as
                            // a JSON array of the bean type, and otherwise the callback gets null.
                            if (code == 0) {
                                ((IDevice.IDevicesCallBack) o).onDevices(code, msg, JSONObject.parseArray(data, DeviceBean.class));
                            } else {
                                ((IDevice.IDevicesCallBack) o).onDevices(code, msg, null);
                            }
                        }
                    }
                    break;
                case KEY_HTTP_BIND_STATUS:
                    if (httpListener.containsKey(KEY_HTTP_BIND_STATUS)) {
                        Object o = httpListener.get(KEY_HTTP_BIND_STATUS);
                        if (o instanceof IDevice.IBindStatusCallBack) {
                            if (code == 0) {
                                ((IDevice.IBindStatusCallBack) o).onBindStatus(code, msg, JSONObject.parseArray(data, BindStatusBean.class));
                            } else {
                                ((IDevice.IBindStatusCallBack) o).onBindStatus(code, msg, null);
                            }
                        }
                    }
                    break;
                case KEY_HTTP_FAMILY_LIST:
                    if (httpListener.containsKey(KEY_HTTP_FAMILY_LIST)) {
                        Object o = httpListener.get(KEY_HTTP_FAMILY_LIST);
                        if (o instanceof IFamily.IFamiliesCallBack) {
                            if (code == 0) {
                                List<FamilyBean> familyBeans = JSONObject.parseArray(data, FamilyBean.class);
                                ((IFamily.IFamiliesCallBack) o).onFamilies(code, msg, familyBeans);
                            } else {
                                ((IFamily.IFamiliesCallBack) o).onFamilies(code, msg, null);
                            }

                        }
                    }
                    break;
                case KEY_HTTP_HOME_STATUS:
                    if (httpListener.containsKey(KEY_HTTP_HOME_STATUS)) {
                        Object o = httpListener.get(KEY_HTTP_HOME_STATUS);
                        if (o instanceof IFamily.IFamilyStatusCallBack) {
                            if (code == 0) {
                                ((IFamily.IFamilyStatusCallBack) o).onFamilyStatus(code, msg, JSONObject.parseArray(data, FamilyStatusBean.class));
                            } else {
                                ((IFamily.IFamilyStatusCallBack) o).onFamilyStatus(code, msg, null);
                            }
                        }
                    }
                    break;
                // The family set, add, edit and delete results, like the bind-style cases, pass
                // only code and message to an IResult.
                case KEY_HTTP_SET_CURRENT_FAMILY:
                    if (httpListener.containsKey(KEY_HTTP_SET_CURRENT_FAMILY)) {
                        Object o = httpListener.get(KEY_HTTP_SET_CURRENT_FAMILY);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_ADD_FAMILY:
                    if (httpListener.containsKey(KEY_HTTP_ADD_FAMILY)) {
                        Object o = httpListener.get(KEY_HTTP_ADD_FAMILY);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_EDIT_FAMILY:
                    if (httpListener.containsKey(KEY_HTTP_EDIT_FAMILY)) {
                        Object o = httpListener.get(KEY_HTTP_EDIT_FAMILY);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_DELETE_FAMILY:
                    if (httpListener.containsKey(KEY_HTTP_DELETE_FAMILY)) {
                        Object o = httpListener.get(KEY_HTTP_DELETE_FAMILY);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_SCENE_LIST:
                    if (httpListener.containsKey(KEY_HTTP_SCENE_LIST)) {
                        Object o = httpListener.get(KEY_HTTP_SCENE_LIST);
                        if (o instanceof IScene.ISceneCallBack) {
                            // Scene list follows the list pattern; a failed code delivers null
                            // rather than an empty list.
                            if (code == 0) {
                                ((IScene.ISceneCallBack) o).onScenes(code, msg, JSONObject.parseArray(data, SceneBean.class));
                            } else {
                                ((IScene.ISceneCallBack) o).onScenes(code, msg, null);
                            }
                        }
                    }
                    break;
                // The scene control, mark, manage, edit and delete results carry only code and
                // message to their IResult.
                case KEY_HTTP_CONTROL_SENCE:
                    if (httpListener.containsKey(KEY_HTTP_CONTROL_SENCE)) {
                        Object o = httpListener.get(KEY_HTTP_CONTROL_SENCE);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_CANCEL_NEW_SCENE_MARK:
                    if (httpListener.containsKey(KEY_HTTP_CANCEL_NEW_SCENE_MARK)) {
                        Object o = httpListener.get(KEY_HTTP_CANCEL_NEW_SCENE_MARK);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_SCENE_MANAGER:
                    if (httpListener.containsKey(KEY_HTTP_SCENE_MANAGER)) {
                        Object o = httpListener.get(KEY_HTTP_SCENE_MANAGER);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                case KEY_HTTP_EDIT_SCENE:
                    if (httpListener.containsKey(KEY_HTTP_EDIT_SCENE)) {
                        Object o = httpListener.get(KEY_HTTP_EDIT_SCENE);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
                // Last case; the callback stays in httpListener after delivery, so a later delete
                // result goes to the same object.
                case KEY_HTTP_DELETE_SCENE:
                    if (httpListener.containsKey(KEY_HTTP_DELETE_SCENE)) {
                        Object o = httpListener.get(KEY_HTTP_DELETE_SCENE);
                        if (o instanceof IResult) {
                            ((IResult) o).onResult(code, msg);
                        }
                    }
                    break;
            }
        }
    };
}
