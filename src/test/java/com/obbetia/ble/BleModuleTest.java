/*
 * Drives the BLE module of a JS page through Robolectric's Bluetooth shadows. One test checks that
 * a scan with a name rule reports only matching devices. The other connects to a device by MAC,
 * then writes, reads, lists services and closes. Each call gets a JsPage.Callback whose nextMap
 * gives the next result, and data() requires status "success" before returning the data map. open
 * prepares the page and module and turns the adapter on, and JsPage.tearDown runs after each test.
 */
package com.obbetia.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.weexbase.JsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Robolectric's Bluetooth plays the adapter and a device. */
@RunWith(RobolectricTestRunner.class)
public class BleModuleTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }
    /**
     * The lamp's address in both tests.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * init gets the app before the page is opened and the module is fetched. The adapter is
     * enabled so the state and scan calls see Bluetooth on.
     */
    private BleModule open() throws Exception {
        Application app = JsPage.setUp();
        BleModule.init(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return (BleModule) JsPage.open().getModule(BleModule.MODULE_NAME);
    }

    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        // Takes alternating key and value arguments; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(JsPage.Callback callback) throws Exception {
        Map<String, Object> result = callback.nextMap();
        // The whole result is the assertion message, so a failed call shows what came back.
        assertEquals(result.toString(), "success", result.get("status"));
        return (Map<String, Object>) result.get("data");
    }

    @Test
    public void aScanReportsTheDevicesTheRuleLetsThrough() throws Exception {
        BleModule ble = open();
        JsPage.Callback state = new JsPage.Callback();
        ble.getBluetoothAdapterState(state);
        assertEquals(true, data(state).get("available"));

        JsPage.Callback scan = new JsPage.Callback();
        // With fuzzy true and the name "lamp", "lamp-kitchen" passes the rule and "tv" does not.
        ble.scan(params("deviceNames", new String[]{"lamp"}, "fuzzy", true), scan);
        assertEquals("onScanStarted", data(scan).get("status"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice lamp = adapter.getRemoteDevice(MAC);
        shadowOf(lamp).setName("lamp-kitchen");
        BluetoothDevice tv = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(tv).setName("tv");
        // Results go straight into every registered scan callback, and the lamp appears twice with
        // different RSSI and timestamps.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(tv, null, -60, 1L));
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(lamp, null, -40, 2L));
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(lamp, null, -41, 3L));
        }
        Map<String, Object> scanning = data(scan);
        assertEquals("onScanning", scanning.get("status"));
        // The onScanning event carries the device that passed the rule, with the MAC as its
        // deviceId.
        assertEquals(MAC, ((Map<?, ?>) scanning.get("bleDevice")).get("deviceId"));
        // Moving the main looper on by 11 seconds ends the scan, so its time limit is no longer
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Map<String, Object> finished = data(scan);
        assertEquals("onScanFinished", finished.get("status"));
        // The lamp, seen twice, is listed once, and tv is not listed at all.
        assertEquals(1, ((List<?>) finished.get("list")).size());
    }

    @Test
    public void aConnectedDeviceIsWrittenReadAndClosed() throws Exception {
        BleModule ble = open();
        BluetoothDevice lamp = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        JsPage.Callback states = new JsPage.Callback();
        ble.onBLEConnectionStateChange(states);
        JsPage.Callback connection = new JsPage.Callback();
        // The MAC is given in lower case here but in upper case in later calls, and both reach the
        // same device.
        ble.createBLEConnection(params("deviceId", MAC.toLowerCase()), connection);
        assertEquals("onStartConnect", data(connection).get("status"));

        // The module opened a GATT connection to the lamp. The service is added before the
        // connection change is simulated, so it is present when the module reacts.
        BluetoothGatt gatt = shadowOf(lamp).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(lamp).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals("onConnectSuccess", data(connection).get("status"));
        // The listener registered with onBLEConnectionStateChange gets connected true along with
        // onConnectSuccess.
        assertEquals(true, states.nextMap().get("connected"));

        JsPage.Callback write = new JsPage.Callback();
        ble.writeBLECharacteristicValue(params("deviceId", MAC, "serviceId", SERVICE.toString(),
                "characteristicId", CHARACTERISTIC.toString(), "value", "0a0B"), write);
        // The hex value is accepted in mixed case, reported in upper case and written as the bytes
        // 10 and 11.
        assertEquals("0A0B", data(write).get("justWrite"));
        assertArrayEquals(new byte[]{10, 11}, shadowOf(gatt).getLatestWrittenBytes());

        characteristic.setValue(new byte[]{1, 2});
        JsPage.Callback read = new JsPage.Callback();
        ble.readBLECharacteristicValue(params("deviceId", MAC, "serviceId", SERVICE.toString(),
                "characteristicId", CHARACTERISTIC.toString(), "encoding", "base64"), read);
        // With base64 encoding the bytes 1, 2 come back as "AQI="; the result is trimmed in case
        // the encoder adds a line break.
        assertEquals("AQI=", ((String) data(read).get("data")).trim());

        JsPage.Callback services = new JsPage.Callback();
        ble.getBLEDeviceServices(params("deviceId", MAC), services);
        // The first listed service is the one added to the GATT above.
        assertEquals(SERVICE.toString(), ((Map<?, ?>) ((List<?>) data(services).get("services")).get(0)).get("uuid"));

        // Close is only requested here; the disconnect events come when the shadow reports the
        // state change.
        ble.closeBLEConnection(params("deviceId", MAC), new JsPage.Callback());
        shadowOf(lamp).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals("onDisConnected", data(connection).get("status"));
        assertEquals(false, states.nextMap().get("connected"));
        JsPage.Callback gone = new JsPage.Callback();
        ble.readBLECharacteristicValue(params("deviceId", MAC), gone);
        // After the disconnect, a read on the same MAC gives error code 10002 instead of success.
        assertEquals(10002, gone.nextMap().get("errorCode"));
    }
}
