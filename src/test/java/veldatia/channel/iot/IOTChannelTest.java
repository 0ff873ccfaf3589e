package veldatia.channel.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import veldatia.channel.iot.ss.IMainService;
import veldatia.channel.iot.ss.ISSChannelService;
import veldatia.channel.iot.ss.SSChannel;
import veldatia.channel.iot.ss.channel.im.IIMChannelService;
import veldatia.channel.iot.ss.channel.stream.IStreamChannelService;
import veldatia.channel.iot.ss.device.IDeviceManagerService;
import veldatia.channel.iot.ss.session.ISessionManagerService;
import veldatia.channel.iot.ss.session.Session;
import veldatia.channel.iot.utils.ipc.ParcelableBinder;

@RunWith(RobolectricTestRunner.class)
public class IOTChannelTest {

    /**
     * The binder of a service in another process: calls go through transactions only.
     */
    static IBinder remote(final Binder service) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * The channel host: opens a channel for the code it is given, except for an unknown one.
     */
    final IMainService.Stub host = new IMainService.Stub() {
        @Override
        public ParcelableBinder open(String ccode) {
            if (!ccode.startsWith("com.obbetia")) {
                return null;
            }
            return new ParcelableBinder(remote(new ISSChannelService.Stub() {
                @Override
                public ISessionManagerService getSessionManager() {
                    return new ISessionManagerService.Stub() {
                        @Override
                        public Session getMySession() {
                            return new Session("lsid-" + ccode);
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
            }));
        }
    };

    @Test
    public void aChannelIsOpenedThroughTheHostsBinders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(IOTChannel.ACTION_MAIN_SERVICE).setPackage("veldatia.channel.iot");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("veldatia.channel.iot", "Main"), remote(host));
        List<SSChannel> opened = new ArrayList<>();
        IOTChannel.mananger.open(app, "veldatia.channel.iot", new IOTChannel.OpenCallback() {
            @Override
            public void onConntected(SSChannel channel) {
                opened.add(channel);
            }

            @Override
            public void onError(String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lsid-" + app.getPackageName(), opened.get(0).getSessionManager().getMySession().getId());
        IOTChannel.mananger.close();
    }

    @Test
    public void aCodeTheHostRefusesOpensNothing() throws Exception {
        assertNull(IMainService.Stub.asInterface(remote(host)).open("com.example.other"));
    }
}
