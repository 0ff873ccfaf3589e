/*
 * Binder interface for events the service pushes back to a client: init result, provisioning
 * progress, success and failure, account change, incoming data, device discovery, voice commands
 * and HTTP results. The service receives a Proxy built from the binder a client passes to
 * IAIOTPushService.registerCallback. Each Proxy method sends one numbered transaction, and the
 * client's Stub.onTransact reads the arguments back and calls the matching abstract method. No
 * method returns a value, so every reply carries only the no-exception marker.
 */
package com.sollera.aiotlib.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sollera.aiotlib.common.base.BinderProxy;

/**
 * Events the service pushes to a registered client.
 */
public interface IAIOTPushServiceCallback extends IInterface {
    void onInit(String result) throws RemoteException;

    /**
     * MideaApconfig sends step 1 of 2 when a run starts and step 2 of 2 when the device is found,
     * with the device SSID as msg.
     */
    void onApconfigProgress(int step, int total, String msg) throws RemoteException;

    /**
     * From MideaApconfig, deviceInfo is a JSON object with device_id, device_type, device_ip,
     * device_sn, device_ssid and family_name.
     */
    void onApconfigOk(String deviceInfo) throws RemoteException;

    /**
     * MideaApconfig uses code -1 when no device answered within its timeout.
     */
    void onApconfigFail(int code, String msg) throws RemoteException;

    void onApconfigConnectNetFail(String wifiInfo) throws RemoteException;

    void onAccountChange() throws RemoteException;

    void onReceiveData(String type, String data) throws RemoteException;

    void onHandleDataCallback(String type, String id, String data) throws RemoteException;

    void onDiscoverWifiDevice(String deviceList) throws RemoteException;

    void onDiscoverNetworkDevice(String deviceList) throws RemoteException;

    void onSpecialVoiceHandle(String cmd) throws RemoteException;

    void onHttpCallBack(int code, String msg, String data, String resourceType, String commandId) throws RemoteException;

    abstract class Stub extends Binder implements IAIOTPushServiceCallback {
        private static final String DESCRIPTOR = "com.sollera.aiotlib.push.IAIOTPushServiceCallback";
        /**
         * Twelve codes, consecutive from FIRST_CALL_TRANSACTION in declaration order. The range
         * check in onTransact assumes no gaps, so a new event takes the next number after
         * onHttpCallBack and becomes the new upper bound.
         */
        static final int TRANSACTION_onInit = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onApconfigProgress = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onApconfigOk = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onApconfigFail = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onApconfigConnectNetFail = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onAccountChange = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onReceiveData = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onHandleDataCallback = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onDiscoverWifiDevice = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onDiscoverNetworkDevice = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onSpecialVoiceHandle = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onHttpCallBack = FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAIOTPushServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAIOTPushServiceCallback ? (IAIOTPushServiceCallback) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside onInit..onHttpCallBack fall through to Binder's default handling,
            // which also serves framework codes such as the interface query.
            if (code < TRANSACTION_onInit || code > TRANSACTION_onHttpCallBack) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects, with a SecurityException, a parcel whose interface token is not this
            // descriptor, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onInit:
                    onInit(data.readString());
                    break;
                case TRANSACTION_onApconfigProgress:
                    // Arguments are read in the order Proxy writes them, two ints and then a
                    // string; changing the order on one side only mixes up the values.
                    onApconfigProgress(data.readInt(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_onApconfigOk:
                    onApconfigOk(data.readString());
                    break;
                case TRANSACTION_onApconfigFail:
                    onApconfigFail(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onApconfigConnectNetFail:
                    onApconfigConnectNetFail(data.readString());
                    break;
                case TRANSACTION_onAccountChange:
                    // Takes no arguments; the parcel holds only the interface token.
                    onAccountChange();
                    break;
                case TRANSACTION_onReceiveData:
                    onReceiveData(data.readString(), data.readString());
                    break;
                case TRANSACTION_onHandleDataCallback:
                    onHandleDataCallback(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_onDiscoverWifiDevice:
                    onDiscoverWifiDevice(data.readString());
                    break;
                case TRANSACTION_onDiscoverNetworkDevice:
                    onDiscoverNetworkDevice(data.readString());
                    break;
                case TRANSACTION_onSpecialVoiceHandle:
                    onSpecialVoiceHandle(data.readString());
                    break;
                // Only onHttpCallBack is left after the range check: one int, then four strings.
                default:
                    onHttpCallBack(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    break;
            }
            // Shared by all twelve cases, since none of them returns a value.
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IAIOTPushServiceCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onInit(String result) throws RemoteException {
                // Each Proxy method sends its arguments in the order the matching case reads them,
                // then recycles the reply parcel it gets back, since nothing is read from it.
                call(TRANSACTION_onInit, result).recycle();
            }

            @Override
            public void onApconfigProgress(int step, int total, String msg) throws RemoteException {
                call(TRANSACTION_onApconfigProgress, step, total, msg).recycle();
            }

            @Override
            public void onApconfigOk(String deviceInfo) throws RemoteException {
                call(TRANSACTION_onApconfigOk, deviceInfo).recycle();
            }

            @Override
            public void onApconfigFail(int code, String msg) throws RemoteException {
                call(TRANSACTION_onApconfigFail, code, msg).recycle();
            }

            @Override
            public void onApconfigConnectNetFail(String wifiInfo) throws RemoteException {
                call(TRANSACTION_onApconfigConnectNetFail, wifiInfo).recycle();
            }

            @Override
            public void onAccountChange() throws RemoteException {
                // Sent with no arguments beyond the code.
                call(TRANSACTION_onAccountChange).recycle();
            }

            @Override
            public void onReceiveData(String type, String data) throws RemoteException {
                call(TRANSACTION_onReceiveData, type, data).recycle();
            }

            @Override
            public void onHandleDataCallback(String type, String id, String data) throws RemoteException {
                call(TRANSACTION_onHandleDataCallback, type, id, data).recycle();
            }

            @Override
            public void onDiscoverWifiDevice(String deviceList) throws RemoteException {
                call(TRANSACTION_onDiscoverWifiDevice, deviceList).recycle();
            }

            @Override
            public void onDiscoverNetworkDevice(String deviceList) throws RemoteException {
                call(TRANSACTION_onDiscoverNetworkDevice, deviceList).recycle();
            }

            @Override
            public void onSpecialVoiceHandle(String cmd) throws RemoteException {
                call(TRANSACTION_onSpecialVoiceHandle, cmd).recycle();
            }

            @Override
            public void onHttpCallBack(int code, String msg, String data, String resourceType, String commandId) throws RemoteException {
                // The order code, msg, data, resourceType, commandId must match the default case's
                // one int followed by four strings.
                call(TRANSACTION_onHttpCallBack, code, msg, data, resourceType, commandId).recycle();
            }
        }
    }
}
