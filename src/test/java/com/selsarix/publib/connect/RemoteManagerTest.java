/*
 * Checks RemoteManager against a TV connected through TvStandIns. One test shows that installing
 * apps depends on the TV's advertised command list. The other shows that app launches reach the TV
 * while an unknown key code does not. The remote is the shared singleton, so what it learned from
 * one connection stays until that session ends.
 */
package com.selsarix.publib.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.smartscreen.connect.SSConnectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest {
    private TvStandIns standIns;
    private final RemoteManager remote = RemoteManager.getInstance();

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void installingNeedsATvThatCanInstallNotOneThatCanOnlyUninstall() {
        // UninstallApp alone must not count as install support, and installApp reports the refusal
        // by a toast as well as by returning false.
        standIns.tv.supportCmdList.add("UninstallApp");
        standIns.connect();
        assertFalse(remote.installApp(""));
        assertEquals("该电视暂时不支持", ShadowToast.getTextOfLatestToast());

        standIns.tv.supportCmdList.add("InstallApp");
        standIns.connect();
        // The TV is unbound to end the session, so the remote drops the command list it learned
        // from the first connection.
        SSConnectManager.getInstance().unbind("", standIns.tv.lsid, 1);
        MainLooper.idleUntil(() -> !SSConnectManager.getInstance().isConnected());
        // The session's end reaches the remote through a later post on the main thread.
        MainLooper.idleUntil(() -> !remote.isSupportCmd("UninstallApp"));

        // Binding again and refreshing online status restores the device list that the unbind
        // emptied, which the next connect needs.
        standIns.tvs.bind(TvStandIns.TOKEN, standIns.tv);
        SSConnectManager.getInstance().getDeviceOnlineStatus();
        MainLooper.idleUntil(() -> !SSConnectManager.getInstance().getDevices().isEmpty());
        standIns.connect();
        assertTrue(remote.installApp(""));
    }

    @Test
    public void appsAreStartedOnTheTvAndKeysOutsideTheRemoteAreNotSent() {
        standIns.connect();
        remote.sendKeyCommand(99);
        remote.startApp(0, "com.tv.video", "影视", "2.0", "");
        // Exactly one command arrives, and it is the app launch, though the key was sent first, so
        // key code 99 was dropped.
        standIns.awaitCommands(1);

        assertEquals(1, standIns.tv.received.size());
        assertTrue(standIns.tv.received.get(0).startsWith("SKY_COMMAND_APPSTORE_MOBILE_START_APP {\"type\":0,\"pkgName\":\"com.tv.video\""));
    }
}
