/*
 * Binds the IoT channel's main service in another package and turns the binder it returns into an
 * SSChannel for the app. open first closes any earlier binding, binds with BIND_AUTO_CREATE and
 * keeps the context and connection only when the bind is accepted. The connection callback then
 * opens a session named by this app's package and hands the channel to the callback. The channel
 * sits in a volatile field, so the unsynchronized getChannel can read it from worker threads;
 * close and a lost service both clear it.
 */
package veldatia.channel.iot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import veldatia.channel.iot.ss.IMainService;
import veldatia.channel.iot.ss.ISSChannelService;
import veldatia.channel.iot.ss.SSChannel;
import veldatia.channel.iot.utils.ipc.ParcelableBinder;

/**
 * Opens this app's session on the IoT channel: binds the channel's main service in the target
 * package, opens it with this app's package as the code and hands the channel to the callback.
 * One channel is open at a time.
 */
public class IOTChannel {
    public static final String ACTION_MAIN_SERVICE = "veldatia.channel.iot.ss.IMainService";

    /**
     * Single shared instance; SSChannelClientService reads the channel from it.
     */
    public static final IOTChannel mananger = new IOTChannel();

    private Context mContext;
    private ServiceConnection mConnection;
    private volatile SSChannel mChannel;

    public interface OpenCallback {
        void onConntected(SSChannel channel);

        void onError(String error);
    }

    public synchronized void open(Context context, String targetPackage, final OpenCallback callback) {
        // Drops any earlier binding, so at most one connection is held.
        close();
        final Context appContext = context.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IMainService mainService = IMainService.Stub.asInterface(service);
                if (mainService == null) {
                    callback.onError("no IoT channel in " + targetPackage);
                    return;
                }
                try {
                    ParcelableBinder binder = mainService.open(appContext.getPackageName());
                    // A null binder means the service refused this package.
                    if (binder == null) {
                        callback.onError("channel refused " + appContext.getPackageName());
                        return;
                    }
                    final ISSChannelService channelService = ISSChannelService.Stub.asInterface(binder.getBinder());
                    // Each getSessionManager call on this channel goes to the channel service
                    // anew.
                    mChannel = channelService::getSessionManager;
                    callback.onConntected(mChannel);
                } catch (RemoteException e) {
                    callback.onError(e.toString());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The binding stays registered, so the platform may call onServiceConnected again
                // when the service comes back; only the channel is dropped here.
                mChannel = null;
            }
        };
        Intent intent = new Intent(ACTION_MAIN_SERVICE).setPackage(targetPackage);
        if (appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            mContext = appContext;
            mConnection = connection;
        } else {
            // Releases the connection even though the bind was refused, as the platform asks.
            appContext.unbindService(connection);
            callback.onError("no IoT channel in " + targetPackage);
        }
    }

    public synchronized void close() {
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
        mChannel = null;
    }

    /**
     * The open channel, or null.
     */
    public SSChannel getChannel() {
        return mChannel;
    }
}
