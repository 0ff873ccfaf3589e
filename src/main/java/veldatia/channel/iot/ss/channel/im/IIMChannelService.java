/*
 * Binder plumbing for the channel's IM service. asInterface gives the in-process Stub when the
 * binder is local, and otherwise a lambda whose only method, asBinder, returns the remote binder,
 * so no calls go through it.
 */
package veldatia.channel.iot.ss.channel.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The channel's IM service. ISSChannelService hands it out; this app makes no call on it yet.
 */
public interface IIMChannelService extends IInterface {

    abstract class Stub extends Binder implements IIMChannelService {
        /**
         * Must match the descriptor the remote side registers.
         */
        private static final String DESCRIPTOR = "veldatia.channel.iot.ss.channel.im.IIMChannelService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIMChannelService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IIMChannelService ? (IIMChannelService) iin : () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
