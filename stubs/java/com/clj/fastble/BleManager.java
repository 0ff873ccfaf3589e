/* Stand-in for FastBle (com.clj.fastble; no registry serves it, and the code needs a 9-argument write): BLE over Android's Bluetooth classes. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans with the adapter's BluetoothLeScanner under the rule set by initScanRule, connects with
 * BluetoothDevice.connectGatt (services are discovered before a connection counts as made) and
 * runs reads, writes, notifications and MTU requests on the device's BluetoothGatt. Results reach
 * the callbacks on the main looper.
 */
public class BleManager {
    private static final int PACKET_SIZE = 20;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager sInstance = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new LinkedHashMap<>();
    private Application mContext;
    private BluetoothAdapter mAdapter;
    private BleScanRuleConfig mRule = new BleScanRuleConfig.Builder().build();
    private ScanCallback mScanCallback;
    private Runnable mScanTimeout;

    public static BleManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mContext = application;
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mAdapter;
    }

    public boolean isBlueEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void disableBluetooth() {
        if (mAdapter != null) {
            mAdapter.disable();
        }
    }

    public void initScanRule(BleScanRuleConfig rule) {
        mRule = rule;
    }

    private interface Found {
        /** True stops the scan. */
        boolean onDevice(BleDevice device);
    }

    private interface Finished {
        void onFinished(List<BleDevice> devices);
    }

    private boolean startScan(Found found, Finished finished) {
        cancelScan();
        BluetoothLeScanner scanner = isBlueEnable() ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return false;
        }
        BleScanRuleConfig rule = mRule;
        Map<String, BleDevice> devices = new LinkedHashMap<>();
        mScanTimeout = () -> {
            cancelScan();
            finished.onFinished(new ArrayList<>(devices.values()));
        };
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                        result.getTimestampNanos());
                mHandler.post(() -> {
                    if (mScanCallback == this && matches(rule, result) && !devices.containsKey(device.getMac())) {
                        devices.put(device.getMac(), device);
                        if (found.onDevice(device)) {
                            mHandler.removeCallbacks(mScanTimeout);
                            mScanTimeout.run();
                        }
                    }
                });
            }
        };
        scanner.startScan(mScanCallback);
        mHandler.postDelayed(mScanTimeout, rule.getScanTimeOut());
        return true;
    }

    private static boolean matches(BleScanRuleConfig rule, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (rule.getDeviceMac() != null && !rule.getDeviceMac().equalsIgnoreCase(device.getAddress())) {
            return false;
        }
        if (rule.getDeviceNames() != null) {
            String name = device.getName();
            boolean named = false;
            for (String wanted : rule.getDeviceNames()) {
                named |= name != null && (rule.isFuzzy() ? name.contains(wanted) : name.equals(wanted));
            }
            if (!named) {
                return false;
            }
        }
        if (rule.getServiceUuids() != null) {
            List<ParcelUuid> offered = result.getScanRecord() == null ? null : result.getScanRecord().getServiceUuids();
            for (UUID wanted : rule.getServiceUuids()) {
                if (offered == null || !offered.contains(new ParcelUuid(wanted))) {
                    return false;
                }
            }
        }
        return true;
    }

    public void scan(BleScanCallback callback) {
        boolean started = startScan(device -> {
            callback.onScanning(device);
            return false;
        }, callback::onScanFinished);
        callback.onScanStarted(started);
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        boolean started = startScan(device -> {
            callback.onScanning(device);
            return true;
        }, devices -> {
            BleDevice device = devices.isEmpty() ? null : devices.get(0);
            callback.onScanFinished(device);
            if (device != null) {
                connect(device, callback);
            }
        });
        callback.onScanStarted(started);
    }

    public void cancelScan() {
        if (mScanCallback != null) {
            mHandler.removeCallbacks(mScanTimeout);
            BluetoothLeScanner scanner = isBlueEnable() ? mAdapter.getBluetoothLeScanner() : null;
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
            mScanCallback = null;
        }
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(mAdapter.getRemoteDevice(mac), 0, null, 0), callback);
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable"));
            return null;
        }
        Connection connection = new Connection(device, callback);
        connection.gatt = device.getDevice().connectGatt(mContext, false, connection);
        return connection.gatt;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : mConnections.values()) {
            devices.add(connection.device);
        }
        return devices;
    }

    public List<BluetoothGattService> getBluetoothGattServices(BleDevice device) {
        Connection connection = mConnections.get(device.getMac());
        return connection == null ? null : connection.gatt.getServices();
    }

    public List<BluetoothGattCharacteristic> getBluetoothGattCharacteristics(BluetoothGattService service) {
        return service.getCharacteristics();
    }

    public void disconnect(BleDevice device) {
        Connection connection = mConnections.get(device.getMac());
        if (connection != null) {
            connection.active = true;
            connection.gatt.disconnect();
        }
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        Connection connection = mConnections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support read!"));
            return;
        }
        connection.read = callback;
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.read = null;
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt readCharacteristic fail"));
        }
    }

    /**
     * split cuts data into packets of 20 bytes; each is written after the last one succeeded
     * (sendNextWhenLastSuccess) or intervalBetweenTwoPackage ms later. A writeType above 0 is
     * the characteristic's write type (BluetoothGattCharacteristic.WRITE_TYPE_*).
     */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                      int writeType, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage,
                      BleWriteCallback callback) {
        Connection connection = mConnections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null || data == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        if (writeType > 0) {
            characteristic.setWriteType(writeType);
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length || packets.isEmpty(); i += split ? PACKET_SIZE : data.length) {
            packets.add(Arrays.copyOfRange(data, i, split ? Math.min(i + PACKET_SIZE, data.length) : data.length));
        }
        connection.writeNext(characteristic, packets, 0, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback);
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Connection connection = mConnections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        connection.notify.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.notify.remove(characteristic.getUuid());
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeDescriptor fail"));
        }
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        Connection connection = mConnections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, false)) {
            return false;
        }
        connection.notify.remove(characteristic.getUuid());
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return connection.gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Connection connection = mConnections.get(device.getMac());
        if (connection == null || mtu < 23 || mtu > 512) {
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should be 23..512"));
            return;
        }
        connection.mtu = callback;
        if (!connection.gatt.requestMtu(mtu)) {
            connection.mtu = null;
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt requestMtu fail"));
        }
    }

    private static BluetoothGattCharacteristic characteristic(Connection connection, String serviceUuid,
                                                              String characteristicUuid) {
        if (connection == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /** One device's GATT link and the callbacks waiting on it. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notify = new LinkedHashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        BleReadCallback read;
        BleMtuChangedCallback mtu;
        Runnable writeDone;
        BleWriteCallback write;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void writeNext(BluetoothGattCharacteristic characteristic, List<byte[]> packets, int index,
                       boolean afterSuccess, long interval, BleWriteCallback callback) {
            byte[] packet = packets.get(index);
            write = callback;
            writeDone = () -> {
                callback.onWriteSuccess(index + 1, packets.size(), packet);
                if (index + 1 < packets.size()) {
                    if (afterSuccess) {
                        writeNext(characteristic, packets, index + 1, true, interval, callback);
                    }
                }
            };
            characteristic.setValue(packet);
            if (!gatt.writeCharacteristic(characteristic)) {
                write = null;
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeCharacteristic fail"));
            } else if (!afterSuccess && index + 1 < packets.size()) {
                mHandler.postDelayed(() -> writeNext(characteristic, packets, index + 1, false, interval, callback), interval);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mHandler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt = g;
                    if (!g.discoverServices()) {
                        g.close();
                        callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mConnections.remove(device.getMac());
                    g.close();
                    if (connected) {
                        callback.onDisConnected(active, device, g, status);
                    } else {
                        callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    mConnections.put(device.getMac(), this);
                    callback.onConnectSuccess(device, g, status);
                } else {
                    g.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            mHandler.post(() -> {
                BleReadCallback callback = read;
                read = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onReadSuccess(value);
                } else {
                    callback.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                BleWriteCallback callback = write;
                Runnable done = writeDone;
                write = null;
                writeDone = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    done.run();
                } else {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            boolean enabling = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mHandler.post(() -> {
                BleNotifyCallback callback = notify.get(uuid);
                if (callback == null || !enabling) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onNotifySuccess();
                } else {
                    notify.remove(uuid);
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            mHandler.post(() -> {
                BleNotifyCallback callback = notify.get(characteristic.getUuid());
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            mHandler.post(() -> {
                BleMtuChangedCallback callback = mtu;
                mtu = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onMtuChanged(newMtu);
                } else {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status));
                }
            });
        }
    }
}
