/*
 * Drives a ShortcutCommandLayout inside a Robolectric activity and checks three things: what its
 * buttons send through TvStandIns, which activity each button starts, and which buttons each
 * DeviceState enables. Each test gets a new TvStandIns, activity and layout in setUp. tearDown
 * closes standIns and also stops the MirManager instance. One test starts mirroring on that
 * instance, and a session left running would change how a later reverse-screen click is handled.
 */
package com.selsarix.tvpi.module.homepager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.TvStandIns;
import com.selsarix.tvpi.module.homepager.adapter.bean.DeviceState;
import com.selsarix.tvpi.module.remote.RemoteActivity;
import com.selsarix.tvpi.module.reversescreen.ReverseScreenActivity;
import com.selsarix.tvpi.module.screenshot.ScreenShotActivity;
import com.selsarix.tvpilib.R;
import com.veldatia.skymirror.sdk.capture.MirManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShortcutCommandLayoutTest {
    private TvStandIns standIns;
    private AppCompatActivity activity;
    private ShortcutCommandLayout layout;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The layout is built with the activity as its context, so the activities it starts are
        // recorded on the activity's shadow, where nextScreen reads them.
        layout = new ShortcutCommandLayout(activity);
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        standIns.close();
        MirManager.instance().stopMir();
    }

    /**
     * Takes the next recorded start off the activity's shadow and returns its class name, or null
     * if nothing was started. Each call uses up one start, so calls must follow the clicks in the
     * same order.
     */
    private String nextScreen() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void powerMuteScreenshotAndRemoteReachTheTvOnline() {
        // Connects before the state is set and before any click, so the power and mute commands
        // have a TV to reach.
        standIns.connect();
        layout.setDeviceState(DeviceState.STATE_ONLINE_IMAGE);
        layout.findViewById(R.id.iv_power).performClick();
        layout.findViewById(R.id.iv_mute).performClick();
        layout.findViewById(R.id.iv_shortcut).performClick();
        assertEquals(ScreenShotActivity.class.getName(), nextScreen());
        // The controller click only opens RemoteActivity and sends nothing, which is why the wait
        // below is for three commands and not four.
        layout.findViewById(R.id.iv_controller).performClick();
        assertEquals(RemoteActivity.class.getName(), nextScreen());
        standIns.awaitCommands(3);

        // The expected list follows the click order: power, mute, then the capture from the
        // screenshot button.
        assertEquals(Arrays.asList("RemoteKeyEvent {\"keyCode\":" + KeyEvent.KEYCODE_POWER + "}",
                "RemoteKeyEvent {\"keyCode\":" + KeyEvent.KEYCODE_VOLUME_MUTE + "}", "Capture {}"), standIns.tv.received);
    }

    @Test
    public void theButtonsFollowTheTvsState() {
        layout.setDeviceState(DeviceState.STATE_OFFLINE);
        assertFalse(layout.findViewById(R.id.iv_power).isEnabled());
        // In AI standby, power is enabled but the remote controller is not; in the online image
        // state below, the controller is enabled.
        layout.setDeviceState(DeviceState.STATE_AI_STANDBY);
        assertTrue(layout.findViewById(R.id.iv_power).isEnabled());
        assertFalse(layout.findViewById(R.id.iv_controller).isEnabled());
        layout.setDeviceState(DeviceState.STATE_ONLINE_IMAGE);
        assertTrue(layout.findViewById(R.id.iv_controller).isEnabled());
    }

    @Test
    public void syncScreenNeedsNoMirroringATvThatSupportsItAndTheSameWifi() throws Exception {
        // START_REVERSE is added to the supported commands before connecting, so the TV supports
        // sync screen from the start.
        standIns.tv.supportCmdList.add("START_REVERSE");
        standIns.connect();
        layout.setDeviceState(DeviceState.STATE_ONLINE_IMAGE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.7.5"));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        layout.findViewById(R.id.iv_reverse_screen).performClick();
        assertEquals("请在同一wifi下使用", ShadowToast.getTextOfLatestToast());

        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        // With mirroring running, the click is refused with the mirroring toast even though the
        // wifi now matches.
        MirManager.instance().startMir(activity, 0, new Intent());
        layout.findViewById(R.id.iv_reverse_screen).performClick();
        assertEquals("屏幕镜像使用过程中，无法进入同屏控制", ShadowToast.getTextOfLatestToast());

        MirManager.instance().stopMir();
        layout.findViewById(R.id.iv_reverse_screen).performClick();
        // After mirroring stops, the click shows a confirm dialog, and only its right button
        // starts ReverseScreenActivity.
        ShadowDialog.getLatestDialog().findViewById(com.selsarix.publib.R.id.sdialog_right).performClick();
        assertEquals(ReverseScreenActivity.class.getName(), nextScreen());
    }
}
