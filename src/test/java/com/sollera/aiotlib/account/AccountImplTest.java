package com.sollera.aiotlib.account;

import static org.junit.Assert.assertTrue;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veldatia.channel.iot.ss.IMainService;
import veldatia.channel.iot.ss.ISSChannelService;
import veldatia.channel.iot.ss.channel.im.IIMChannelService;
import veldatia.channel.iot.ss.channel.stream.IStreamChannelService;
import veldatia.channel.iot.ss.device.IDeviceManagerService;
import veldatia.channel.iot.ss.session.ISessionManagerService;
import veldatia.channel.iot.ss.session.Session;
import veldatia.channel.iot.utils.ipc.ParcelableBinder;

/**
 * Job 11: the client's login drives the screen id (through the IoT channel), the native init and
 * the cloud push registration.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountImplTest extends AiotTestBase {

    /**
     * The IoT channel app, which gives this app the session lsid-7.
     */
    private final IMainService.Stub channel = new IMainService.Stub() {
        @Override
        public ParcelableBinder open(String ccode) {
            return new ParcelableBinder(new ISSChannelService.Stub() {
                @Override
                public ISessionManagerService getSessionManager() {
                    return new ISessionManagerService.Stub() {
                        @Override
                        public Session getMySession() {
                            return new Session("lsid-7");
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
                public android.os.IBinder getBinder(String name) {
                    return null;
                }
            });
        }
    };

    @Test
    public void loginGivesTheScreenIdAndRegistersCloudPushUntilLogout() throws Exception {
        channelHost = channel;
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        events.awaitLine("init {\"screen_id\":\"lsid-7\"}");

        IAccountImpl account = AiotLibSDK.getDefault().getAccountImp();
        account.onAccountChange(true, account("user-2"));
        waitFor("register", () -> cloudRequests.contains("POST /iot/screen/register token=token-user-2 screen_id=lsid-7"));

        account.onAccountChange(false, null);
        waitFor("unregister", () -> cloudRequests.contains("POST /iot/screen/unregister token=null screen_id=lsid-7"));
        AiotLibSDK.getDefault().requireResource("family_list");
        events.awaitLine("http family_list -2");
    }

    @Test
    public void anAccountWithoutTokenInitsTheLibraryLoggedOut() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        AiotLibSDK.getDefault().getAccountImp().onAccountChange(true, "{\"user_id\":\"user-3\"}");
        events.awaitLine("account");
        AiotLibSDK.getDefault().requireResource("family_list");
        events.awaitLine("http family_list -2");
        assertTrue(IAiotAccountManager.INSTANCE.hasLogin());
    }
}
