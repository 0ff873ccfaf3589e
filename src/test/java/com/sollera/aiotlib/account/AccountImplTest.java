/*
 * Checks that a login reported through IAccountImpl.onAccountChange drives the native library. The
 * screen id in the init line comes from the IoT channel session, the screen is registered with the
 * cloud push service under the account's token, and a logout unregisters it. A second test covers
 * an account with no token: the account manager counts it as a login, yet a family_list request
 * answers -2. Each test starts the phone service and connects user-1, then waits on the recorded
 * event lines and cloud requests.
 */
package com.sollera.aiotlib.account;

import static org.junit.Assert.assertTrue;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import veldatia.channel.iot.ss.IMainService;
import veldatia.channel.iot.ss.ISSChannelService;
import veldatia.channel.iot.ss.MainService;

/**
 * The client's login drives the screen id (through the IoT channel), the native init and
 * the cloud push registration.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountImplTest extends AiotTestBase {

    @Test
    public void loginGivesTheScreenIdAndRegistersCloudPushUntilLogout() throws Exception {
        // The IoT channel service the app ships gives this app its session.
        channelHost = Robolectric.setupService(MainService.class).onBind(null);
        String sid = ISSChannelService.Stub.asInterface(IMainService.Stub.asInterface(channelHost).open("").getBinder())
                .getSessionManager().getMySession().getId();
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        events.awaitLine("init {\"screen_id\":\"" + sid + "\"}");

        IAccountImpl account = AiotLibSDK.getDefault().getAccountImp();
        // An account with a token registers the screen under that token, here token-user-2.
        account.onAccountChange(true, account("user-2"));
        waitFor("register", () -> cloudRequests.contains("POST /iot/screen/register token=token-user-2 screen_id=" + sid));

        // Logging out unregisters the screen with a null token. A family_list request made
        // afterwards answers -2, the same code the tokenless account in the next test gets.
        account.onAccountChange(false, null);
        waitFor("unregister", () -> cloudRequests.contains("POST /iot/screen/unregister token=null screen_id=" + sid));
        AiotLibSDK.getDefault().requireResource("family_list");
        events.awaitLine("http family_list -2");
    }

    @Test
    public void anAccountWithoutTokenInitsTheLibraryLoggedOut() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        // This account JSON has a user id but no token.
        AiotLibSDK.getDefault().getAccountImp().onAccountChange(true, "{\"user_id\":\"user-3\"}");
        events.awaitLine("account");
        AiotLibSDK.getDefault().requireResource("family_list");
        events.awaitLine("http family_list -2");
        // The account manager still reports a login even though the native request fails with -2.
        assertTrue(IAiotAccountManager.INSTANCE.hasLogin());
    }
}
