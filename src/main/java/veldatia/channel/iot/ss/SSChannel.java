package veldatia.channel.iot.ss;

import android.os.RemoteException;

import veldatia.channel.iot.ss.session.ISessionManagerService;

/**
 * An open IoT channel, as IOTChannel hands it to the app.
 */
public interface SSChannel {
    /**
     * Sessions on the channel, this app's own among them.
     */
    ISessionManagerService getSessionManager() throws RemoteException;
}
