/*
 * Checks the AUDIO, PICTURE, NETWORK and SCREEN SAL modules on plain Android and on CCOS TVs of
 * different firmware. On Android the volume round-trips, the sound and picture mode lists are
 * null, and setPictureMode returns -1. Network changes arrive through connectivity broadcasts. On
 * a TV the modules report what the system service holds under keys such as soundModeList,
 * pictureModeList, ipInfo and oledScreenFixState, and the mode lists come back filtered. A 4.3 TV
 * keeps its volume under a config key.
 */
package veldatia.sal.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemProperties;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.system.SystemService;
import com.obbetia.framework.data.Mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;
import veldatia.sal.hardware.IScreen;
import veldatia.sal.network.INetwork;
import veldatia.sal.picture.CCPictureMode;
import veldatia.sal.picture.IPicture;

@RunWith(RobolectricTestRunner.class)
public class AudioPictureNetworkScreenTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void androidVolumeAndNoSoundOrPictureModes() {
        IAudio audio = SAL.getModule(app, SAL.AUDIO);
        audio.setVolume(5);
        assertEquals(5, audio.getVolume());
        assertNull(audio.getSoundModeList());
        IPicture picture = SAL.getModule(app, SAL.PICTURE);
        assertEquals(-1, picture.setPictureMode(new CCPictureMode(1)));
        assertNull(picture.getPictureModeList());
    }

    @Test
    public void androidNetworkChangesReachTheListener() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        INetwork network = SAL.getModule(app, SAL.NETWORK);
        List<String> changes = new ArrayList<>();
        // Each change reaches the listener as the connected flag and a type, recorded here as one
        // string.
        network.addNetListener((connected, type) -> changes.add(connected + " " + type));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receiver the network module registered before the active network is changed
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the listener gets false and NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true " + INetwork.WIFI + ", false " + INetwork.NONE + "]", changes.toString());
    }

    @Test
    public void androidScreen() {
        IScreen screen = SAL.getModule(app, SAL.SCREEN);
        assertFalse(screen.is4K());
        // Plain Android reports the NULL OLED fix state.
        assertEquals(IScreen.OLED_FIX_STATE_NULL, screen.getOledScreenFixState());
    }

    @Test
    public void tvVolumeSoundModesAndMute() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        // Three modes are held, but only types 0 and 3 come back in the list.
        tv.values.put("soundModeList", new ArrayList<>(Arrays.asList(new Mode(0), new Mode(3), new Mode(11))));
        IAudio audio = SAL.getModule(app, SAL.AUDIO);
        audio.setVolume(30);
        assertEquals(30, audio.getVolume());
        audio.mute(app);
        assertTrue(audio.isMute(app));
        List<Integer> types = new ArrayList<>();
        for (CCAudioMode mode : audio.getSoundModeList()) {
            types.add(mode.type);
        }
        assertEquals("[0, 3]", types.toString());
        audio.setSoundMode(new CCAudioMode(3));
        assertEquals(3, audio.getCurSoundMode().type);

        // a hotel TV has no sound modes
        SystemProperties.set("persist.sys.pbsswitch", "1");
        // The same audio object turns null after the property is set, so the property is read on
        // each call, not when the module is looked up.
        assertNull(audio.getSoundModeList());
    }

    @Test
    public void olderTvSetsTheVolumeAsAConfigEntry() throws Exception {
        SystemService tv = SalTestDevice.ccos("4.3.180101");
        SAL.getModule(app, SAL.AUDIO).setVolume(12);
        // On 4.3 firmware setVolume writes the value under SKY_CFG_TV_VOLUME, and getVolume reads
        // it back from there.
        assertEquals(12, tv.values.get("SKY_CFG_TV_VOLUME"));
        assertEquals(12, SAL.getModule(app, SAL.AUDIO).getVolume());
    }

    @Test
    public void tvPictureNetworkAndScreen() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        tv.values.put("pictureModeList", new ArrayList<>(Arrays.asList(new Mode(18), new Mode(19))));
        tv.values.put("oledScreenFixState", IScreen.OLED_FIX_STATE_START);
        SkyIpInfo ip = new SkyIpInfo();
        ip.ip = "192.168.1.20";
        ip.dns1 = "8.8.4.4";
        tv.values.put("ipInfo", ip);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));

        // Two picture modes are held, but only one is listed.
        assertEquals(1, SAL.getModule(app, SAL.PICTURE).getPictureModeList().size());
        // The net type follows the active ConnectivityManager network, here ethernet, while the IP
        // and DNS come from the service's ipInfo.
        assertEquals(INetwork.ETHERNET, SAL.getModule(app, SAL.NETWORK).getNetType());
        assertEquals("192.168.1.20", SAL.getModule(app, SAL.NETWORK).getIp());
        assertEquals("8.8.4.4", SAL.getModule(app, SAL.NETWORK).getIpInfo().getDns1());
        // The TV's OLED fix state is the service's oledScreenFixState value, START here.
        assertEquals(IScreen.OLED_FIX_STATE_START, SAL.getModule(app, SAL.SCREEN).getOledScreenFixState());
    }
}
