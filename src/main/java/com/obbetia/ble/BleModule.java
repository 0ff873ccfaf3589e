/*
 * Bridges JavaScript calls from a Weex page to Android Bluetooth LE, Wi-Fi, location settings and
 * file reads. Each exposed method parses a JSON params object, calls the shared BleManager
 * singleton or a system manager, and answers through one envelope: status, errorCode, and either
 * data or message. The listener lists for characteristic changes, connection changes and Wi-Fi
 * lists are shared between registration methods and event callbacks, and each list is locked on
 * itself. Per-device calls find a device only after createBLEConnection has connected it, and init
 * must run first because it initializes BleManager and registers the module.
 */
package com.obbetia.ble;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.obbetia.filesystemmanager.ByteUtil;
import com.obbetia.filesystemmanager.MD5Util;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Instances are created by the Weex bridge. The inherited mWXSDKInstance supplies the Context that
 * the Wi-Fi, location and activity-result paths depend on.
 */
public class BleModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "BleModule";
    /**
     * Request codes separate the Bluetooth-enable prompt from the location-settings screen when
     * onActivityResult is called.
     */
    private static final int REQUEST_CODE_OPEN_BLUETOOTH = 1;
    private static final int REQUEST_CODE_OPEN_LOCATION = 2;

    /**
     * The JavaScript side looks up the module by this string, and init registers the class under
     * it.
     */
    public static final String MODULE_NAME = "selsarixBle";

    public BleModule() {
        Log.i(TAG, "BleModule: constructor");
    }

    /**
     * BleManager is initialized with the application before the module is registered, so any
     * module instance finds the manager ready. A WXException from registration is caught and
     * nothing more is done with it.
     */
    public static void init(Application application) {
        BleManager.getInstance().init(application);

        try {
            WXSDKEngine.registerModule(MODULE_NAME, BleModule.class);
        } catch (final WXException e) {
        }
    }

    @Override
    public void destroy() {
        Log.i(TAG, "destroy: ");
        try {
            for (BleDevice device : mPreDisconnectList) {
                BleManager.getInstance().disconnect(device);
            }
            mPreDisconnectList.clear();
            
            if (mIsRegisterGetWifiListReceiver) {
                mWXSDKInstance.getContext().unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            // ignore
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: requestCode=[" + requestCode + "], resultCode=[" + resultCode + "], data=[" + data + "].");
        if (requestCode == REQUEST_CODE_OPEN_BLUETOOTH) {
            if (mJSCallbackOpenBluetooth == null) {
                Log.w(TAG, "onActivityResult: mJSCallbackOpenBluetooth is null");
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                callbackFail(mJSCallbackOpenBluetooth, 10003, "user canceled");
            } else if (resultCode == Activity.RESULT_OK) {
                Map<String, Object> result = new HashMap<>();
                // Re-reads whether Bluetooth is enabled instead of assuming true from RESULT_OK.
                result.put("available", BleManager.getInstance().isBlueEnable());
                callbackSuccess(mJSCallbackOpenBluetooth, result);
            }
            mJSCallbackOpenBluetooth = null;
        } else if (requestCode == REQUEST_CODE_OPEN_LOCATION) {
            if (mJSCallbackOpenLocation == null) {
                Log.w(TAG, "onActivityResult: mJSCallbackOpenLocation is null");
                return;
            }
            callbackSuccess(mJSCallbackOpenLocation, getLocationInfo());
            mJSCallbackOpenLocation = null;
        }
    }

    /**
     * Upper-cases the id and compares it with the MAC of each currently connected device, so
     * "aa:bb:cc:dd:ee:ff" matches a device whose MAC is "AA:BB:CC:DD:EE:FF". A null id, a null
     * connected list or no match returns null, which every caller turns into error 10002 "no
     * device". Devices that were scanned but never connected are not found.
     */
    private BleDevice getDevice(String deviceId) {
        if (deviceId == null) {
            return null;
        }

        deviceId = deviceId.toUpperCase();

        List<BleDevice> connectedDeviceList = BleManager.getInstance().getAllConnectedDevice();
        if (connectedDeviceList == null) {
            return null;
        }

        for (BleDevice device : connectedDeviceList) {
            if (TextUtils.equals(deviceId, device.getMac())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Converts a BleException into the code and description form used by the failure envelope.
     */
    private void callbackFail(JSCallback jsCallback, BleException bleException) {
        callbackFail(jsCallback, bleException.getCode(), bleException.getDescription());
    }

    /**
     * Builds the failure envelope. It uses plain invoke, which in Weex is a final delivery, so the
     * callback gets no further events after a failure.
     */
    private void callbackFail(JSCallback jsCallback, int errorCode, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "error");
        result.put("errorCode", errorCode);
        result.put("message", message);
        jsCallback.invoke(result);
    }

    /**
     * Builds the success envelope. data may be null; several callers pass null when there is
     * nothing to report.
     */
    private void callbackSuccess(JSCallback jsCallback, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "success");
        result.put("errorCode", 0);
        result.put("data", data);
        jsCallback.invoke(result);
    }

    /**
     * Builds the same envelope as callbackSuccess but with invokeAndKeepAlive. Intermediate events
     * such as scan started, scanning and connect progress use it so the same JavaScript callback
     * can still receive the final event.
     */
    private void callbackSuccessAndKeepAlive(JSCallback jsCallback, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "success");
        result.put("errorCode", 0);
        result.put("data", data);
        jsCallback.invokeAndKeepAlive(result);
    }

    @JSMethod
    public void writeBLECharacteristicValue(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "writeBLECharacteristicValue: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        String serviceId = null;
        String characteristicId = null;
        String hexValue = null;
        String encoding = null;
        int writeType = 0;
        try {
            deviceId = params.getString("deviceId");
            serviceId = params.getString("serviceId");
            characteristicId = params.getString("characteristicId");
            hexValue = params.getString("value");
            encoding = params.getString("encoding");
            writeType = params.getIntValue("writeType");
        } catch (Exception e) {
            Log.e(TAG, "writeBLECharacteristicValue: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        // With encoding "base64", the value "AQI=" decodes to the bytes 0x01 0x02. Any other
        // encoding, including none, sends the string to ByteUtil's hex decoder.
        byte[] data = decodeBytes(hexValue, encoding);
        Log.i(TAG, "writeBLECharacteristicValue: data = " + Arrays.toString(data));
        BleManager.getInstance().write(device, serviceId, characteristicId, data, false, writeType, true, 0, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Map<String, Object> data = new HashMap<>();
                data.put("current", current);
                data.put("total", total);
                data.put("justWrite", ByteUtil.bytes2HexStr(justWrite));
                callbackSuccess(jsCallback, data);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                callbackFail(jsCallback, exception.getCode(), exception.getDescription());
            }
        });
    }

    @JSMethod
    public void setBLEMTU(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "setBLEMTU: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        int mtu = 0;
        try {
            deviceId = params.getString("deviceId");
            mtu = params.getIntValue("mtu");
        } catch (Exception e) {
            Log.e(TAG, "setBLEMTU: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        BleManager.getInstance().setMtu(device, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                callbackFail(jsCallback, exception.getCode(), exception.getDescription());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Map<String, Object> data = new HashMap<>();
                data.put("mtu", mtu);
                callbackSuccess(jsCallback, data);
            }
        });
    }

    /**
     * "base64" is matched case-insensitively and uses Base64.DEFAULT, which appends a newline: the
     * bytes 0x01 0x02 become "AQI=\n". Any other value, null included, gives hex through ByteUtil.
     */
    private String encodeBytes(byte[] data, String encoding) {
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
        return ByteUtil.bytes2HexStr(data);
    }

    /**
     * Mirrors encodeBytes so a value read with one encoding can be written back with the same
     * encoding string.
     */
    private byte[] decodeBytes(String data, String encoding) {
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.decode(data, Base64.DEFAULT);
        }
        return ByteUtil.hexStr2bytes(data);
    }

    @JSMethod
    public void readBLECharacteristicValue(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "readBLECharacteristicValue: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        String serviceId = null;
        String characteristicId = null;
        String encoding = null;
        try {
            deviceId = params.getString("deviceId");
            serviceId = params.getString("serviceId");
            characteristicId = params.getString("characteristicId");
            encoding = params.getString("encoding");
        } catch (Exception e) {
            Log.e(TAG, "readBLECharacteristicValue: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        final String finalEncoding = encoding;
        BleManager.getInstance().read(device, serviceId, characteristicId, new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                Map<String, Object> map = new HashMap<>();
                map.put("data", encodeBytes(data, finalEncoding));
                callbackSuccess(jsCallback, map);
            }

            @Override
            public void onReadFailure(BleException exception) {
                callbackFail(jsCallback, exception.getCode(), exception.getDescription());
            }
        });
    }

    @JSMethod
    public void notifyBLECharacteristicValueChange(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "notifyBLECharacteristicValueChange: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        String serviceId = null;
        String characteristicId = null;
        boolean enable = false;
        try {
            deviceId = params.getString("deviceId");
            serviceId = params.getString("serviceId");
            characteristicId = params.getString("characteristicId");
            enable = params.getBooleanValue("state");
        } catch (Exception e) {
            Log.e(TAG, "readBLECharacteristicValue: params parse error", e);
        }

        // Events report the deviceId exactly as the caller passed it, not upper-cased.
        final String finalDeviceId = deviceId;
        BleDevice device = getDevice(finalDeviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        if (enable) {
            final String finalServiceId = serviceId;
            final String finalCharacteristicId = characteristicId;
            BleManager.getInstance().notify(device, serviceId, characteristicId, new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                    callbackSuccess(jsCallback, null);
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                    callbackFail(jsCallback, exception.getCode(), exception.getDescription());
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    Log.i(TAG, "onCharacteristicChanged: ");

                    // Holds the list lock while iterating, so a concurrent on or off registration
                    // cannot change the list during delivery.
                    synchronized (mNotifyCallbackList) {
                        for (JSCallback callback : mNotifyCallbackList) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("deviceId", finalDeviceId);
                            map.put("serviceId", finalServiceId);
                            map.put("characteristicId", finalCharacteristicId);
                            map.put("value", encodeBytes(data, null));
                            callback.invokeAndKeepAlive(map);
                        }
                    }
                }
            });
        } else {
            if (BleManager.getInstance().stopNotify(device, serviceId, characteristicId)) {
                callbackSuccess(jsCallback, null);
            } else {
                callbackFail(jsCallback, 1, "stop notify error");
            }
        }
    }

    /**
     * Characteristic-change listeners. add does not check for duplicates, so a callback registered
     * twice is invoked twice per change; each off call removes one entry, matched by the
     * callback's equals.
     */
    private final List<JSCallback> mNotifyCallbackList = new ArrayList<>();

    @JSMethod
    public void onBLECharacteristicValueChange(final JSCallback jsCallback) {
        synchronized (mNotifyCallbackList) {
            mNotifyCallbackList.add(jsCallback);
        }
    }

    @JSMethod
    public void offBLECharacteristicValueChange(final JSCallback jsCallback) {
        synchronized (mNotifyCallbackList) {
            mNotifyCallbackList.remove(jsCallback);
        }
    }

    /**
     * Connection-state listeners. Both connect paths notify them with deviceId and a connected
     * flag when a connection succeeds or drops.
     */
    private final List<JSCallback> mConnectionCallbackList = new ArrayList<>();

    @JSMethod
    public void onBLEConnectionStateChange(final JSCallback jsCallback) {
        synchronized (mConnectionCallbackList) {
            mConnectionCallbackList.add(jsCallback);
        }
    }

    @JSMethod
    public void offBLEConnectionStateChange(final JSCallback jsCallback) {
        synchronized (mConnectionCallbackList) {
            mConnectionCallbackList.remove(jsCallback);
        }
    }

    @JSMethod
    public void getAllConnectedDevice(JSCallback jsCallback) {
        List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
        Map<String, Object> data = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        if (bleDeviceList != null) {
            for (BleDevice bleDevice : bleDeviceList) {
                list.add(mapDevice(bleDevice));
            }
        }
        data.put("list", list);
        callbackSuccess(jsCallback, data);
    }

    @JSMethod
    public void getBLEDeviceServices(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "getBLEDeviceServices: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        try {
            deviceId = params.getString("deviceId");
        } catch (Exception e) {
            Log.e(TAG, "getBLEDeviceServices: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        if (Build.VERSION.SDK_INT < 18) {
            callbackFail(jsCallback, 10009, "system not support");
            return;
        }

        List<BluetoothGattService> bluetoothGattServices = BleManager.getInstance().getBluetoothGattServices(device);
        Map<String, Object> data = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        if (bluetoothGattServices != null) {
            for (BluetoothGattService service : bluetoothGattServices) {
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", service.getUuid().toString());
                map.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                list.add(map);
            }
        }
        data.put("services", list);
        callbackSuccess(jsCallback, data);
    }

    @JSMethod
    public void getBLEDeviceRSSI(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "getBLEDeviceRSSI: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        try {
            deviceId = params.getString("deviceId");
        } catch (Exception e) {
            Log.e(TAG, "getBLEDeviceRSSI: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        int rssi = device.getRssi();
        Map<String, Object> data = new HashMap<>();
        data.put("RSSI", rssi);
        callbackSuccess(jsCallback, data);
    }

    @JSMethod
    public void getBLEDeviceCharacteristics(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "getBLEDeviceCharacteristics: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        String serviceId = null;
        try {
            deviceId = params.getString("deviceId");
            serviceId = params.getString("serviceId");
        } catch (Exception e) {
            Log.e(TAG, "getBLEDeviceCharacteristics: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        if (Build.VERSION.SDK_INT < 18) {
            callbackFail(jsCallback, 10009, "system not support");
            return;
        }

        List<BluetoothGattService> serviceList = BleManager.getInstance().getBluetoothGattServices(device);
        if (serviceList == null) {
            callbackFail(jsCallback, 10004, "no service");
            return;
        }
        BluetoothGattService service = null;
        for (BluetoothGattService s : serviceList) {
            if (TextUtils.equals(serviceId, s.getUuid().toString())) {
                service = s;
                break;
            }
        }
        if (service == null) {
            callbackFail(jsCallback, 10004, "no service");
            return;
        }

        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = BleManager.getInstance().getBluetoothGattCharacteristics(service);
        Map<String, Object> data = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        if (bluetoothGattCharacteristics != null) {
            for (BluetoothGattCharacteristic characteristic : bluetoothGattCharacteristics) {
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", characteristic.getUuid().toString());

                Map<String, Object> properties = new HashMap<>();
                // Each flag tests one property bit. For example, p = PROPERTY_READ |
                // PROPERTY_NOTIFY (0x02 | 0x10 = 0x12) gives read and notify true, and write and
                // indicate false. Other property bits are not reported.
                int p = characteristic.getProperties();
                properties.put("read", (p & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                properties.put("write", (p & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0);
                properties.put("notify", (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                properties.put("indicate", (p & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0);
                map.put("properties", properties);
                list.add(map);
            }
        }
        data.put("characteristics", list);
        callbackSuccess(jsCallback, data);
    }

    /**
     * Devices to disconnect in destroy. An entry is added on connect success when
     * disconnectWhenDestroy was set, and removed on disconnect or by closeBLEConnection.
     */
    private final List<BleDevice> mPreDisconnectList = new ArrayList<>();

    @JSMethod
    public void createBLEConnection(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "createBLEConnection: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        long timeout = 0;
        boolean disconnectWhenDestroy = false;
        try {
            deviceId = params.getString("deviceId").toUpperCase();
            timeout = params.getLongValue("timeout");
            disconnectWhenDestroy = params.getBooleanValue("disconnectWhenDestroy");
        } catch (Exception e) {
            Log.e(TAG, "createBLEConnection: params parse error", e);
        }

        BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            callbackFail(jsCallback, 10000, "not init");
            return;
        }

        BluetoothDevice remoteDevice = null;
        try {
            remoteDevice = bluetoothAdapter.getRemoteDevice(deviceId);
        } catch (Exception e) {
            // ignore
        }

        if (remoteDevice == null) {
            Log.i(TAG, "createBLEConnection: connectWithScan");
            innerConnectWithScan(deviceId, timeout, disconnectWhenDestroy, jsCallback);
        } else {
            Log.i(TAG, "createBLEConnection: connect");
            innerConnect(deviceId, timeout, disconnectWhenDestroy, jsCallback);
        }
    }

    /**
     * jsCallback receives a sequence: onStartConnect and onConnectSuccess as keep-alive events,
     * then either onDisConnected as a final success or a connect failure as a final error. The
     * connection listeners receive the upper-cased deviceId captured here.
     */
    private void innerConnect(final String deviceId, long timeout, final boolean disconnectWhenDestroy, final JSCallback jsCallback) {
        BleManager.getInstance().connect(deviceId, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onStartConnect");
                callbackSuccessAndKeepAlive(jsCallback, result);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                callbackFail(jsCallback, exception.getCode(), exception.getDescription());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onConnectSuccess");
                callbackSuccessAndKeepAlive(jsCallback, result);

                synchronized (mConnectionCallbackList) {
                    for (JSCallback cb : mConnectionCallbackList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceId);
                        map.put("connected", true);
                        cb.invokeAndKeepAlive(map);
                    }
                }
                // Only connections that asked for it are queued for disconnect when the module is
                // destroyed.
                if (disconnectWhenDestroy) {
                    mPreDisconnectList.add(bleDevice);
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onDisConnected");
                // Uses plain invoke, so the disconnect event is the last delivery to the
                // connecting callback.
                callbackSuccess(jsCallback, result);

                synchronized (mConnectionCallbackList) {
                    for (JSCallback cb : mConnectionCallbackList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceId);
                        map.put("connected", false);
                        cb.invokeAndKeepAlive(map);
                    }
                }
                if (disconnectWhenDestroy) {
                    mPreDisconnectList.remove(bleDevice);
                }
            }
        });
    }

    /**
     * Sets a scan rule that filters on the target MAC, and sets a scan timeout only when timeout
     * is positive. The rule is set on the shared BleManager instance, the same one scan()
     * configures, so whichever call runs later decides the active rule.
     */
    private void innerConnectWithScan(final String deviceId, long timeout, final boolean disconnectWhenDestroy, final JSCallback jsCallback) {
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setDeviceMac(deviceId);
        if (timeout > 0) {
            builder.setScanTimeOut(timeout);
        }
        BleManager.getInstance().initScanRule(builder.build());
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {
            @Override
            public void onScanFinished(BleDevice scanResult) {
                // No matching device during the scan produces a final failure with code 1; the log
                // line after it still runs.
                if (scanResult == null) {
                    callbackFail(jsCallback, 1, "not found device");
                }
                Log.i(TAG, "innerConnectWithScan: onScanFinished: " + scanResult);
            }

            @Override
            public void onStartConnect() {
                Log.i(TAG, "innerConnectWithScan: onStartConnect: ");
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onStartConnect");
                callbackSuccessAndKeepAlive(jsCallback, result);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.i(TAG, "innerConnectWithScan: onConnectFail: ");
                callbackFail(jsCallback, exception.getCode(), exception.getDescription());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.i(TAG, "innerConnectWithScan: onConnectSuccess: ");
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onConnectSuccess");
                callbackSuccessAndKeepAlive(jsCallback, result);

                synchronized (mConnectionCallbackList) {
                    for (JSCallback cb : mConnectionCallbackList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceId);
                        map.put("connected", true);
                        cb.invokeAndKeepAlive(map);
                    }
                }
                if (disconnectWhenDestroy) {
                    mPreDisconnectList.add(bleDevice);
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onDisConnected");
                callbackSuccess(jsCallback, result);

                synchronized (mConnectionCallbackList) {
                    for (JSCallback cb : mConnectionCallbackList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceId);
                        map.put("connected", false);
                        cb.invokeAndKeepAlive(map);
                    }
                }
                if (disconnectWhenDestroy) {
                    mPreDisconnectList.remove(bleDevice);
                }
            }

            // Scan-start and per-device events are not forwarded on this path; only connection
            // events reach jsCallback.
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice result) {
            }
        });
    }

    @JSMethod
    public void closeBLEConnection(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "closeBLEConnection: params=[" + params.toJSONString() + "]");

        String deviceId = null;
        try {
            deviceId = params.getString("deviceId");
        } catch (Exception e) {
            Log.e(TAG, "closeBLEConnection: params parse error", e);
        }

        BleDevice device = getDevice(deviceId);
        if (device == null) {
            callbackFail(jsCallback, 10002, "no device");
            return;
        }

        BleManager.getInstance().disconnect(device);
        mPreDisconnectList.remove(device);
        callbackSuccess(jsCallback, null);
    }

    @JSMethod
    public void scan(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "scan: params=[" + params.toJSONString() + "]");

        String[] uuids = null;
        String[] names = null;
        String mac = null;
        boolean fuzzy = false;
        try {
            JSONArray jsonUuids = params.getJSONArray("uuids");;
            if (jsonUuids != null) {
                uuids = new String[jsonUuids.size()];
                for (int i = 0; i < jsonUuids.size(); i++) {
                    uuids[i] = jsonUuids.getString(i);
                }
            }

            JSONArray jsonNames = params.getJSONArray("deviceNames");;
            if (jsonNames != null) {
                names = new String[jsonNames.size()];
                for (int i = 0; i < jsonNames.size(); i++) {
                    names[i] = jsonNames.getString(i);
                }
            }

            mac = params.getString("mac");
            fuzzy = params.getBooleanValue("fuzzy");
        } catch (Exception e) {
            Log.e(TAG, "scan: params parse error", e);
        }

        // Name and UUID filters are added only when their arrays are non-empty, so an empty array
        // means no filter. The mac value is always set, null included.
        BleScanRuleConfig.Builder b = new BleScanRuleConfig.Builder();
        b.setDeviceMac(mac);
        if (names != null && names.length > 0) {
            b.setDeviceName(fuzzy, names);
        }
        if (uuids != null && uuids.length > 0) {
            UUID[] uuidObjects = new UUID[uuids.length];
            try {
                for (int i = 0; i < uuids.length; i++) {
                    // UUID.fromString needs the full 8-4-4-4-12 form, for example
                    // "0000ffe0-0000-1000-8000-00805f9b34fb". A short id such as "FFE0" throws,
                    // and the whole scan is refused with code 1 "invalid uuid".
                    uuidObjects[i] = UUID.fromString(uuids[i]);
                }
            } catch (Exception e) {
                Log.e(TAG, "scan: uuid parse error", e);
                callbackFail(jsCallback, 1, "invalid uuid");
                return;
            }
            b.setServiceUuids(uuidObjects);
        }

        BleManager.getInstance().initScanRule(b.build());
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Map<String, Object> data = new HashMap<>();
                List<Map<String, Object>> list = new ArrayList<>();
                data.put("status", "onScanFinished");

                for (BleDevice d : scanResultList) {
                    list.add(mapDevice(d));
                }

                data.put("list", list);

                callbackSuccess(jsCallback, data);
            }

            @Override
            public void onScanStarted(boolean success) {
                Map<String, Object> result = new HashMap<>();
                result.put("status", "onScanStarted");
                result.put("success", success);
                if (success) {
                    callbackSuccessAndKeepAlive(jsCallback, result);
                } else {
                    callbackFail(jsCallback, 10001, "not available");
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                Map<String, Object> data = new HashMap<>();
                data.put("status", "onScanning");

                data.put("bleDevice", mapDevice(result));

                callbackSuccessAndKeepAlive(jsCallback, data);
            }
        });
    }

    /**
     * Converts a BleDevice to the map sent to JavaScript. The scan record is always hex, because
     * the encoding passed is null.
     */
    private Map<String, Object> mapDevice(BleDevice result) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", result.getMac());
        map.put("deviceName", result.getName());
        map.put("scanRecord", encodeBytes(result.getScanRecord(), null));
        map.put("rssi", result.getRssi());
        map.put("timestampNanos", result.getTimestampNanos());
        return map;
    }

    @JSMethod
    public void cancelScan() {
        Log.i(TAG, "cancelScan: ");
        BleManager.getInstance().cancelScan();
    }

    /**
     * Only one pending enable request is tracked. A second request before the first result arrives
     * replaces this reference, and the first callback is never answered.
     */
    private JSCallback mJSCallbackOpenBluetooth;

    @JSMethod
    public void openBluetoothAdapter(final JSCallback jsCallback) {
        BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            callbackFail(jsCallback, 10001, "not available");
            return;
        }

        if (bluetoothAdapter.isEnabled()) {
            Map<String, Object> result = new HashMap<>();
            result.put("available", true);
            callbackSuccess(jsCallback, result);
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (mWXSDKInstance.getContext() instanceof Activity) {
                mJSCallbackOpenBluetooth = jsCallback;
                ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_OPEN_BLUETOOTH);
            } else {
                callbackFail(jsCallback, 10002, "context is not support");
            }
        }
    }

    @JSMethod
    public void closeBluetoothAdapter(final JSCallback jsCallback) {
        if (BleManager.getInstance().getBluetoothAdapter() == null) {
            callbackFail(jsCallback, 10001, "not available");
            return;
        }
        BleManager.getInstance().disableBluetooth();
        callbackSuccess(jsCallback, null);
    }

    @JSMethod
    public void getBluetoothAdapterState(final JSCallback jsCallback) {
        if (BleManager.getInstance().getBluetoothAdapter() == null) {
            callbackFail(jsCallback, 10001, "not available");
            return;
        }

        boolean enable = BleManager.getInstance().isBlueEnable();

        Map<String, Object> data = new HashMap<>();
        data.put("available", enable);
        callbackSuccess(jsCallback, data);
    }

    /**
     * Pairs a JSCallback with string extras. equals and hashCode use only the wrapped callback, so
     * two wrappers around the same callback are equal whatever their extras, and list removal or
     * map lookup by wrapper works on the callback alone.
     */
    public static class JSCallbackWrapper {
        final JSCallback mJSCallback;
        Map<String, String> exts = new HashMap<>();

        public JSCallbackWrapper(JSCallback callback) {
            mJSCallback = callback;
        }

        public JSCallbackWrapper setExt(String key, String value) {
            exts.put(key, value);
            return this;
        }

        public String getExt(String key) {
            return exts.get(key);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            JSCallbackWrapper that = (JSCallbackWrapper) o;
            return mJSCallback != null ? mJSCallback.equals(that.mJSCallback) : that.mJSCallback == null;
        }

        @Override
        public int hashCode() {
            int result = mJSCallback != null ? mJSCallback.hashCode() : 0;
            return result;
        }
    }

    @JSMethod
    public void getFileInfo(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "getFileInfo: params=[" + params.toJSONString() + "]");

        String filePath = null;
        try {
            filePath = params.getString("filePath");
        } catch (Exception e) {
            Log.e(TAG, "getFileInfo: params parse error", e);
            callbackFail(jsCallback, 2, "filePath is null");
            return;
        }
        if (filePath == null) {
            callbackFail(jsCallback, 2, "filePath is null");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            callbackFail(jsCallback, 1, "file not exist");
            return;
        }

        String fileMd5 = MD5Util.file(file);
        long fileSize = file.length();
        Map<String, Object> data = new HashMap<>();
        data.put("md5", fileMd5);
        data.put("size", fileSize);
        callbackSuccess(jsCallback, data);
    }

    @JSMethod
    public void readFileSync(JSONObject params, final JSCallback jsCallback) {
        Log.i(TAG, "getFileInfo: params=[" + params.toJSONString() + "]");

        String filePath = null;
        String encoding = null;
        long position = 0;
        int length = 0;
        try {
            filePath = params.getString("filePath");
            encoding = params.getString("encoding");
            position = params.getLongValue("position");
            length = params.getIntValue("length");
        } catch (Exception e) {
            Log.e(TAG, "getFileInfo: params parse error", e);
        }

        try {
            InputStream is = new FileInputStream(filePath);
            byte[] buffer;
            long skipped;
            int read;
            try {
                buffer = new byte[length];
                skipped = is.skip(position);
                read = is.read(buffer, 0, length);
            } finally {
                is.close();
            }
            if (read <= 0) {
                callbackFail(jsCallback, 4, "read nothing");
                return;
            }

            if (read < length) {
                buffer = Arrays.copyOf(buffer, read);
            }

            Map<String, Object> data = new HashMap<>();
            data.put("data", encodeBytes(buffer, encoding));
            data.put("read", read);
            data.put("skip", skipped);
            callbackSuccess(jsCallback, data);
        } catch (FileNotFoundException e) {
            callbackFail(jsCallback, 1, "file not exist");
            return;
        } catch (IOException e) {
            callbackFail(jsCallback, 2, "io exception: " + e.getMessage());
        } catch (Exception e) {
            callbackFail(jsCallback, 3, "other exception: " + e.getMessage());
        }
    }

    /**
     * Listeners for Wi-Fi scan results, filled by onGetWifiList and read by
     * onWifiListResultAvailable.
     */
    private final List<JSCallback> mGetWifiListCallback = new ArrayList<>();
    /**
     * Ensures the receiver is registered once and tells destroy whether it must unregister it.
     */
    private boolean mIsRegisterGetWifiListReceiver = false;
    /**
     * The only action handled is SCAN_RESULTS_AVAILABLE_ACTION; intents with any other action and
     * null intents are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: " + intent);
            if (intent == null) {
                return;
            }

            if (TextUtils.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, intent.getAction())) {
                onWifiListResultAvailable();
            }
        }
    };

    @JSMethod
    public void startWifi(final JSCallback jsCallback) {
        WifiManager wifiManager = (WifiManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.setWifiEnabled(true)) {
            callbackSuccess(jsCallback, new HashMap<String, Object>());
        } else {
            callbackFail(jsCallback, 1, "startWifi failed");
        }
    }

    @JSMethod
    public void stopWifi(final JSCallback jsCallback) {
        WifiManager wifiManager = (WifiManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.setWifiEnabled(false)) {
            callbackSuccess(jsCallback, new HashMap<String, Object>());
        } else {
            callbackFail(jsCallback, 1, "stopWifi failed");
        }
    }

    @JSMethod
    public void getConnectedWifi(final JSCallback jsCallback) {
        WifiManager wifiManager = (WifiManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
            if (wifiConfigurationList != null) {
                int networkId = wifiInfo.getNetworkId();
                for (WifiConfiguration c : wifiConfigurationList) {
                    if (c.networkId == networkId) {
                        callbackSuccess(jsCallback, getWifiInfo(c, wifiInfo));
                        return;
                    }
                }
            }
            callbackSuccess(jsCallback, getWifiInfo(null, wifiInfo));
        } else {
            callbackFail(jsCallback, 1, "not connected");
        }
    }

    @JSMethod
    public void onGetWifiList(final JSCallback jsCallback) {
        Log.i(TAG, "onGetWifiList: " + jsCallback);
        synchronized (mGetWifiListCallback) {
            mGetWifiListCallback.add(jsCallback);
        }
    }

    @JSMethod
    public void offGetWifiList(final JSCallback jsCallback) {
        Log.i(TAG, "offGetWifiList: " + jsCallback);
        synchronized (mGetWifiListCallback) {
            mGetWifiListCallback.remove(jsCallback);
        }
    }

    @JSMethod
    public void getWifiList(final JSCallback jsCallback) {
        WifiManager wifiManager = (WifiManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mIsRegisterGetWifiListReceiver) {
            mIsRegisterGetWifiListReceiver = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mWXSDKInstance.getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        }
        if (wifiManager.startScan()) {
            callbackSuccess(jsCallback, null);
        } else {
            callbackFail(jsCallback, 1, "startScan fail");
        }
    }

    @JSMethod
    public void getWifiStatus(final JSCallback jsCallback) {
        WifiManager wifiManager = (WifiManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Map<String, Object> data = new HashMap<>();
        data.put("enabled", wifiManager.isWifiEnabled());
        callbackSuccess(jsCallback, data);
    }

    // Pushes the latest scan results to every registered wifi list listener
    private void onWifiListResultAvailable() {
        Log.i(TAG, "onWifiListResultAvailable: " + "");
        synchronized (mGetWifiListCallback) {
            WifiManager wifiManager = (WifiManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wifiManager.getScanResults();
            List<Map<String, Object>> list = new ArrayList<>();
            // level maps the raw dBm value to one of three buckets, 0 to 2. A signal at -50 dBm
            // gives 2, and one at -100 dBm or weaker gives 0. rssi keeps the raw value.
            for (ScanResult r : scanResults) {
                Map<String, Object> map = new HashMap<>();
                map.put("SSID", r.SSID);
                map.put("BSSID", r.BSSID);
                map.put("rssi", r.level);
                map.put("level", WifiManager.calculateSignalLevel(r.level, 3));
                map.put("frequency", r.frequency);
                map.put("capabilities", r.capabilities);
                list.add(map);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("wifiList", list);
            // Every listener receives the same data map as a keep-alive, so a listener stays
            // registered for later scans until offGetWifiList.
            for (JSCallback cb : mGetWifiListCallback) {
                callbackSuccessAndKeepAlive(cb, data);
            }
        }
    }

    /**
     * Connection fields come from WifiInfo. Security fields come from the matching configuration,
     * and keep their defaults when the configuration is null.
     */
    private Map<String, Object> getWifiInfo(WifiConfiguration wifiConfiguration, WifiInfo wifiInfo) {
        String SSID = wifiInfo.getSSID();
        String BSSID = wifiInfo.getBSSID();
        int rssi = wifiInfo.getRssi();
        int frequency;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5 以下无法获取Wifi频率
            frequency = wifiInfo.getFrequency();
        } else {
            frequency = -1;
        }

        boolean secure = false;
        String security = null;
        String preSharedKey = null;
        if (wifiConfiguration != null) {
            // NONE = 0;
            // WPA_PSK = 1;
            // WPA_EAP = 2;
            // IEEE8021X = 3;
            secure = !wifiConfiguration.allowedKeyManagement.get(/* NONE */0);
            preSharedKey = wifiConfiguration.preSharedKey;
            security = getSecurity(wifiConfiguration);
        }

        return getWifiInfo(SSID, BSSID, rssi, frequency, secure, security, preSharedKey);
    }

    /**
     * Places each argument under a fixed key without changing it; null values are kept as null
     * entries.
     */
    private Map<String, Object> getWifiInfo(String SSID, String BSSID, int rssi, int frequency, boolean secure, String security, String preSharedKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("SSID", SSID);
        map.put("BSSID", BSSID);
        map.put("rssi", rssi);
        map.put("frequency", frequency);
        map.put("secure", secure);
        map.put("security", security);
        map.put("preSharedKey", preSharedKey);
        return map;
    }

    /**
     * Checks in a fixed order: WPA_PSK first, then WPA_EAP or IEEE8021X, then a WEP key in slot 0,
     * and otherwise NONE. A configuration allowing both WPA_PSK and WPA_EAP is reported as
     * "WPA_PSK".
     */
    private static String getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return "WPA_PSK";
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "WPA_EAP";
        }
        return (config.wepKeys[0] != null) ? "WEP" : "NONE";
    }

    @JSMethod
    public void getLocationStatus(final JSCallback jsCallback) {
        try {
            callbackSuccess(jsCallback, getLocationInfo());
        } catch (final Exception e) {
            e.printStackTrace();
            callbackFail(jsCallback, 1, "error: " + e.getMessage());
        }
    }

    /**
     * Each flag reports whether that provider is enabled, not whether location permission has been
     * granted.
     */
    private Map<String, Object> getLocationInfo() {
        LocationManager locationManager = (LocationManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Map<String, Object> data = new HashMap<>();
        data.put("gps", locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        data.put("network", locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        data.put("passive", locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER));
        return data;
    }

    /**
     * The single pending location-settings callback, answered and cleared in onActivityResult.
     */
    private JSCallback mJSCallbackOpenLocation;

    @JSMethod
    public void openLocation(final JSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            mJSCallbackOpenLocation = jsCallback;
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_OPEN_LOCATION);
        } else {
            callbackFail(jsCallback, 1, "context is not support");
        }
    }
}
