package veldatia.channel.iot.ss;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

import veldatia.channel.iot.ss.channel.im.IIMChannelService;
import veldatia.channel.iot.ss.channel.stream.IStreamChannelService;
import veldatia.channel.iot.ss.device.IDeviceManagerService;
import veldatia.channel.iot.ss.session.ISessionManagerService;
import veldatia.channel.iot.ss.session.Session;
import veldatia.channel.iot.utils.ipc.ParcelableBinder;

/**
 * Stand-in for the IoT channel SDK's main service (action veldatia.channel.iot.ss.IMainService),
 * which ships inside the app and takes its sessions from the channel's cloud. Plain: open hands
 * the caller a channel whose session manager answers this device's session id, made once and
 * kept in the service's preferences; the channel has no IM, stream, device or named services.
 */
public class MainService extends Service {

    private synchronized String sessionId() {
        SharedPreferences prefs = getSharedPreferences("iot_channel", MODE_PRIVATE);
        String id = prefs.getString("session_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("session_id", id).apply();
        }
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IMainService.Stub() {
            @Override
            public ParcelableBinder open(String ccode) {
                return new ParcelableBinder(new ISSChannelService.Stub() {
                    @Override
                    public ISessionManagerService getSessionManager() {
                        return new ISessionManagerService.Stub() {
                            @Override
                            public Session getMySession() {
                                return new Session(sessionId());
                            }
                        };
                    }

                    @Override
                    public IIMChannelService getIMChannel() {
                        return null;
                    }

                    @Override
                    public IStreamChannelService getStreamChannel() {
                        return null;
                    }

                    @Override
                    public IDeviceManagerService getDeviceManager() {
                        return null;
                    }

                    @Override
                    public IBinder getBinder(String name) {
                        return null;
                    }
                });
            }
        };
    }
}
