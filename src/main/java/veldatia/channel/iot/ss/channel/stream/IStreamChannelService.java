/*
 * Binder plumbing for the channel's stream service. A local binder yields the Stub itself; a
 * remote one is wrapped in a lambda implementing only asBinder, which hands back that binder, so
 * the wrapper makes no transactions.
 */
package veldatia.channel.iot.ss.channel.stream;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The channel's stream service. ISSChannelService hands it out; this app makes no call on it yet.
 */
public interface IStreamChannelService extends IInterface {

    abstract class Stub extends Binder implements IStreamChannelService {
        /**
         * Must equal the remote side's descriptor, or queryLocalInterface finds nothing.
         */
        private static final String DESCRIPTOR = "veldatia.channel.iot.ss.channel.stream.IStreamChannelService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IStreamChannelService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IStreamChannelService ? (IStreamChannelService) iin : () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
