/*
 * Binder plumbing for the channel's device service. asInterface returns the Stub when the binder
 * lives in this process, else a lambda whose single method, asBinder, returns the remote binder;
 * nothing can be called through it.
 */
package veldatia.channel.iot.ss.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The channel's device service. ISSChannelService hands it out; this app makes no call on it yet.
 */
public interface IDeviceManagerService extends IInterface {

    abstract class Stub extends Binder implements IDeviceManagerService {
        /**
         * The remote side must register this same descriptor.
         */
        private static final String DESCRIPTOR = "veldatia.channel.iot.ss.device.IDeviceManagerService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceManagerService ? (IDeviceManagerService) iin : () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
