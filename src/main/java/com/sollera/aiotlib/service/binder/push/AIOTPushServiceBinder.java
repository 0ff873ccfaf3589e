/*
 * Relays push-service events to each client process that has registered a callback, keyed by the
 * client's package name. Clients register through registerCallback, which keeps one callback per
 * package in both mKeyMap and the RemoteCallbackList. The event methods then post a task to
 * ThreadManager's IO thread. That task walks the list under the mCallbacks monitor and forwards
 * the same call to each live client. HTTP results can be aimed at a single package, device data is
 * also sent to a launcher service on the TV platform, AP-config events toggle a shared flag in
 * AiotAppData, and destroy ends all delivery.
 */
package com.sollera.aiotlib.service.binder.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.common.util.ThreadManager;
import com.sollera.aiotlib.push.IAIOTPushService;
import com.sollera.aiotlib.push.IAIOTPushServiceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the remote service stub, which takes client registrations, and as an
 * IAIOTPushServiceCallback whose methods fan each event out to the registered clients.
 */
public class AIOTPushServiceBinder extends IAIOTPushService.Stub implements IAIOTPushServiceCallback {
    /**
     * RemoteCallbackList drops an entry when its client process dies and allows only one open
     * broadcast at a time, which is why every fan-out below runs inside synchronized (mCallbacks).
     */
    private RemoteCallbackList<IAIOTPushServiceCallback> mCallbacks = new RemoteCallbackList<>();
    /**
     * Maps a client package name to its current callback, so a package that registers again
     * replaces its old entry and onHttpCallBack can target a single package.
     */
    private Map<String, IAIOTPushServiceCallback> mKeyMap = new HashMap<>();

    public AIOTPushServiceBinder() {
    }

    /**
     * Registers a callback for a package and replaces any callback that package registered before:
     * if package A held cb1 and now sends cb2, cb1 is unregistered and the map entry becomes A to
     * cb2. The method is synchronized on the binder instance, so concurrent binder threads cannot
     * interleave the unregister and register steps.
     */
    @Override
    public synchronized void registerCallback(String pkg, IAIOTPushServiceCallback callback) throws RemoteException {
        // An empty package or callback is ignored and leaves existing registrations untouched.
        if (EmptyUtils.isEmpty(pkg) || EmptyUtils.isEmpty(callback)) {
            return;
        }
        if (EmptyUtils.isNotEmpty(mCallbacks)) {
            // For a package seen again, the old callback is removed from both structures before
            // the new one is added, so one package never holds two list entries.
            if (mKeyMap.containsKey(pkg)) {
                mCallbacks.unregister(mKeyMap.get(pkg));
                mKeyMap.remove(pkg);

                mCallbacks.register(callback);
                mKeyMap.put(pkg, callback);
            } else {
                mCallbacks.register(callback);
                mKeyMap.put(pkg, callback);
            }
        } else {
            mCallbacks.register(callback);
            mKeyMap.put(pkg, callback);
        }
    }

    /**
     * Runs under the same instance lock as registerCallback, so the list and the map change
     * together.
     */
    @Override
    public synchronized void unregisterCallback(String pkg, IAIOTPushServiceCallback callback) throws RemoteException {
        if (EmptyUtils.isEmpty(pkg) || EmptyUtils.isEmpty(callback)) {
            return;
        }
        // Does nothing while either structure is empty according to EmptyUtils.
        if (EmptyUtils.isNotEmpty(mCallbacks) && EmptyUtils.isNotEmpty(mKeyMap)) {
            // Removes the given callback, and the package key only while it still maps to that
            // callback.
            mCallbacks.unregister(callback);
            IAIOTPushServiceCallback current = mKeyMap.get(pkg);
            // Compares the underlying binders rather than wrapper objects; if package A has since
            // registered cb2, a later unregister of cb1 keeps the A to cb2 entry.
            if (current != null && current.asBinder() == callback.asBinder()) {
                mKeyMap.remove(pkg);
            }
        }
    }

    /**
     * Queues the broadcast on the IO thread and returns at once, so slow or dead clients do not
     * block the caller; each client receives the connected client's package name.
     */
    @Override
    public void onInit(String connectedClientPkgName) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                // beginBroadcast may not be called while another broadcast on the same list is
                // open, so all fan-out tasks serialize on this monitor.
                synchronized (mCallbacks) {
                    int i = 0;
                    try {
                        // beginBroadcast snapshots the live callbacks and returns their count; a
                        // callback registered during the loop is not seen until the next
                        // broadcast.
                        i = mCallbacks.beginBroadcast();
                        for (int j = 0; j < i; j++) {
                            try {
                                mCallbacks.getBroadcastItem(j).onInit(connectedClientPkgName);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.androidLog("onInit ：push-connect-count" + i);
                    } finally {
                        // finishBroadcast must pair with beginBroadcast even if a callback throws
                        // a runtime exception, or the next broadcast on this list would fail.
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Notifies each client of an account change, using the same IO-thread fan-out as onInit.
     */
    @Override
    public void onAccountChange() throws RemoteException {
        //广播
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int i = 0;
                    try {
                        i = mCallbacks.beginBroadcast();
                        for (int j = 0; j < i; j++) {
                            try {
                                mCallbacks.getBroadcastItem(j).onAccountChange();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.androidLog("on_account_change ：push-connect-count" + i);
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Forwards the type and data strings unchanged to each client.
     */
    @Override
    public void onReceiveData(String type, String data) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int i = 0;
                    try {
                        i = mCallbacks.beginBroadcast();
                        for (int j = 0; j < i; j++) {
                            try {
                                mCallbacks.getBroadcastItem(j).onReceiveData(type, data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.androidLog("on_receive_data push-connect-count：" + i);
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Broadcasts a resource update to each client and, on the TV platform, also passes device
     * updates to the launcher service.
     */
    @Override
    public void onHandleDataCallback(String resourceType, String resourceId, String resourceData) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int i = 0;
                    try {
                        i = mCallbacks.beginBroadcast();
                        for (int j = 0; j < i; j++) {
                            try {
                                mCallbacks.getBroadcastItem(j).onHandleDataCallback(resourceType, resourceId, resourceData);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.androidLog("on_object_updated push-connect-count：" + i);
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
        // Runs on the binder thread right after the broadcast is queued. A null resourceType, or a
        // failure while starting the service, is caught here, so the binder call itself still
        // returns normally.
        try {
            // Only the exact type "device" on the TV platform triggers the launcher message, which
            // carries resourceData as DEVICE_STATUS.
            if (resourceType.equals("device") && AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.TV) {
                sendDeviceStatusToHomePlugin("DEVICE_STATUS", resourceData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送设备状态更新
     */
    private void sendDeviceStatusToHomePlugin(String pushType, String pushData) {
        // Builds an intent limited to a fixed launcher package, whose doWhat extra asks that home
        // service to deliver a plugin message.
        Intent deliver = new Intent();
        deliver.setPackage("com.ccos.tvlauncher");
        deliver.setAction("ccos.action.HOME.SERVICE");
        deliver.putExtra("doWhat", "deliver_plugin_msg");

        // The nested bundle names the target plugin package and carries the push type and the raw
        // payload under the msg extra.
        Bundle bnd = new Bundle();
        bnd.putString("pkg", "com.obbetia.smarthome_tv");
        bnd.putString("PUSH_TYPE", pushType);
        bnd.putString("PUSH_DATA", pushData);
        deliver.putExtra("msg", bnd);

        // Uses the context held by AiotAppData; both callers wrap this call in a try block, so any
        // exception it throws is printed rather than propagated.
        AiotAppData.getInstance().getContext().startService(deliver);
    }

    /**
     * With an empty appName, every client receives the HTTP result; otherwise only the callback
     * registered under that package does. For example, with A to cbA and B to cbB and appName B,
     * cbA fails isSend and is skipped, cbB receives the call, and break ends the loop. An appName
     * with no registration reaches no one.
     */
    @Override
    public void onHttpCallBack(final int resultCode, final String response, final String callbackDevice, final String packetType, final String appName) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                if (EmptyUtils.isEmpty(appName)) {
                                    callback.onHttpCallBack(resultCode, response, callbackDevice, packetType, appName);
                                } else {
                                    if (!isSend(appName, callback)) {
                                        continue;
                                    }
                                    callback.onHttpCallBack(resultCode, response, callbackDevice, packetType, appName);
                                    // break is reached only after a successful call; if that call
                                    // throws, the catch prints the error and the loop goes on,
                                    // where the remaining items fail isSend.
                                    break;
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // appName and the count are joined without a separator, so package B with
                        // two clients logs "B2".
                        LogUtil.androidLog("on_resource_changed push-connect-count：" + appName + j);
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
        try {
            // The device list goes to the launcher only for an untargeted result of packet type
            // device_list on TV, with callbackDevice as the DEVICE_LIST payload; a null packetType
            // throws inside the try and is printed.
            if (EmptyUtils.isEmpty(appName) && packetType.equals("device_list") && AIOTLib.getDefault().getPlatform() == AiotLibSDK.Platform.TV) {
                sendDeviceStatusToHomePlugin("DEVICE_LIST", callbackDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the shared AP-config flag before queueing the broadcast, so readers of AiotAppData
     * see the new state even when no client is registered.
     */
    @Override
    public void onApconfigProgress(int sp, int ep, final String result) throws RemoteException {
        // Configuration counts as running while the start value is below the end value: sp=3,
        // ep=10 sets the flag; sp=10, ep=10 or sp=12, ep=10 clears it.
        if (sp < ep) {
            AiotAppData.getInstance().setStartApconfig(true);
        } else {
            AiotAppData.getInstance().setStartApconfig(false);
        }

        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onApconfigProgress(sp, ep, result);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Success ends AP configuration: the flag is cleared on the binder thread, and then the result
     * is relayed to each client.
     */
    @Override
    public void onApconfigOk(final String result) throws RemoteException {
        AiotAppData.getInstance().setStartApconfig(false);
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onApconfigOk(result);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Failure also clears the flag before the error code and message are relayed.
     */
    @Override
    public void onApconfigFail(final int errorResultCode, final String errorResultMessage) throws RemoteException {
        AiotAppData.getInstance().setStartApconfig(false);
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onApconfigFail(errorResultCode, errorResultMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Relays a network-connect failure during AP configuration; unlike onApconfigFail, it leaves
     * the AP-config flag as it is.
     */
    @Override
    public void onApconfigConnectNetFail(final String wifiInfo) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onApconfigConnectNetFail(wifiInfo);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Relays the Wi-Fi device discovery result string to each client.
     */
    @Override
    public void onDiscoverWifiDevice(final String result) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onDiscoverWifiDevice(result);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Relays the network device discovery result string to each client.
     */
    @Override
    public void onDiscoverNetworkDevice(final String result) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onDiscoverNetworkDevice(result);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * Relays the voice command string unchanged to each client.
     */
    @Override
    public void onSpecialVoiceHandle(final String commandStr) throws RemoteException {
        ThreadManager.getInstance().ioThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    int j = 0;
                    try {
                        j = mCallbacks.beginBroadcast();
                        for (int i = 0; i < j; i++) {
                            IAIOTPushServiceCallback callback = mCallbacks.getBroadcastItem(i);
                            try {
                                callback.onSpecialVoiceHandle(commandStr);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    /**
     * kill unregisters every callback and makes the list ignore later registrations, so no event
     * reaches a client after this; the package map is emptied as well.
     */
    public void destroy() {
        if(EmptyUtils.isNotEmpty(mCallbacks)){
            mCallbacks.kill();
        }
        if(EmptyUtils.isNotEmpty(mKeyMap)){
            mKeyMap.clear();
        }
    }

    /**
     * 判断是否需要进行广播
     *
     * @return true 需要广播
     */
    private synchronized boolean isSend(String appName, IAIOTPushServiceCallback callback) {
        // Returns true only when appName is registered and its mapped callback equals the
        // broadcast item. getBroadcastItem returns the object passed to register, which is the
        // same object stored in mKeyMap.
        if (mKeyMap.containsKey(appName)) {
            IAIOTPushServiceCallback ct = mKeyMap.get(appName);
            if (ct != null && ct.equals(callback)) {
                return true;
            }
        }
        return false;
    }
}
