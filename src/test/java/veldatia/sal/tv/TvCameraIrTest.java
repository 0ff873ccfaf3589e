/*
 * Tests the TV, camera and infrared modules. Plain Android reports no TV, no sources, no turning
 * camera and no infrared device. A 6.10 TV firmware is driven through the SystemService values and
 * through calls that push camera focus data and learned infrared codes as if the TV had sent them.
 * RecordingCallback writes TV callbacks as short strings, so the source and channel switches can
 * be checked in order. The camera test also checks that registering hand and face listeners again
 * replaces the earlier ones.
 */
package veldatia.sal.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elraro.system.SystemService;
import com.elraro.tv.define.SkyTvDefine;
import com.elraro.tv.define.object.CaCardInfo;
import com.elraro.tv.define.object.Source;
import com.obbetia.smc.bean.FocusFaceInfo;
import com.obbetia.smc.bean.FocusHandInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;
import veldatia.sal.hardware.ICamera;
import veldatia.sal.hardware.IRLearnListener;

@RunWith(RobolectricTestRunner.class)
public class TvCameraIrTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void androidHasNoTvNorLiftingCamera() {
        assertFalse(SAL.getModule(app, SAL.TV).hasTv());
        assertNull(SAL.getModule(app, SAL.TV).getSourceList());
        assertFalse(SAL.getModule(app, SAL.CAMERA).isSupportCameraTurn());
        assertFalse(SAL.getModule(app, SAL.IR).isIrDevice());
    }

    @Test
    public void tvSourcesSwitchAndTell() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        // HDMI1 is marked as playing and set as the current source; DTMB is the target of the
        // switch.
        Source hdmi = new Source("HDMI1", 0);
        hdmi.signalState = SkyTvDefine.SOURCE_SIGNAL_STATE.PLAY;
        Source dtmb = new Source("DTMB", 1);
        tv.values.put("sourceList", new ArrayList<>(Arrays.asList(hdmi, dtmb)));
        tv.values.put("currentSource", hdmi);
        CaCardInfo card = new CaCardInfo();
        card.cardNumber = "8001";
        tv.values.put("caCardInfo", card);

        ITv sal = SAL.getModule(app, SAL.TV);
        List<String> events = new ArrayList<>();
        sal.setTvCallBack(new RecordingCallback(events));
        List<CCSourceInfo> sources = sal.getSourceList();
        // The source type is expected to follow the source name: HDMI1 gives HDMI and DTMB gives
        // DTMB, while the signal state carries over from the TV's source.
        assertEquals(CCSourceInfo.SourceType.HDMI, sources.get(0).currentType);
        assertEquals(CCSourceInfo.SourceSignalState.PLAY, sources.get(0).signalState);
        assertEquals(CCSourceInfo.SourceType.DTMB, sources.get(1).currentType);

        // The switch must report start and then done with the old and new names, after which DTMB
        // is current.
        assertTrue(sal.switchSource(sources.get(1)));
        assertEquals("DTMB", sal.getCurrentSource().name);
        assertEquals("[start HDMI1>DTMB, done HDMI1>DTMB]", events.toString());
        assertEquals("8001", sal.getCaCardInfo().cardNumber);

        CCChannelInfo channel = new CCChannelInfo();
        channel.id = 7;
        channel.name = "News";
        sal.switchChannel(channel);
        // A channel switch appends its own start and done after the source events, using the
        // channel's name.
        assertEquals("[start HDMI1>DTMB, done HDMI1>DTMB, channel start News, channel done News]", events.toString());

        CCSourceInfo held = sources.get(1);
        sal.holdSource(held, null, null, 0, 0, 640, 360);
        // A held source can be released only once: the first release returns true and the second
        // false.
        assertTrue(sal.releaseSource(held));
        assertFalse(sal.releaseSource(held));
    }

    @Test
    public void tvCameraTurnsAndFollows() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        tv.values.put("supportAutoFollow", true);
        ICamera camera = SAL.getModule(app, SAL.CAMERA);
        assertTrue(camera.setCameraDegree(30, 120));
        assertEquals(30, camera.getCameraVDegree());
        assertEquals(120, camera.getCameraHDegree());
        // On this firmware ptzCameraInterface is expected to answer -1.
        assertEquals(-1, camera.ptzCameraInterface(0, 0, 0, 1));

        List<String> seen = new ArrayList<>();
        // The connection listener is expected to have reported true before any focus data arrives,
        // so it is the first entry.
        assertTrue(camera.startFollowing(1, connected -> seen.add("connected " + connected)));
        // a screen opened again registers again: only its newest listeners hear the camera
        camera.registerHandInfoListener(hand -> seen.add("earlier hand"));
        camera.registerFaceInfoListener(face -> seen.add("earlier face"));
        camera.registerHandInfoListener(hand -> seen.add("hand " + hand.getPersonId() + " " + hand.getPosRight()));
        camera.registerFaceInfoListener(face -> seen.add("face " + face.getId() + " " + face.getPosBottom()));
        // The expected strings show that the hand's right edge is its fourth argument, 30, and
        // that the face's bottom is its fifth, 4.
        tv.focus(new FocusHandInfo(4, 10, 20, 30, 40));
        tv.focus(new FocusFaceInfo(9, 1, 2, 3, 4));
        assertTrue(camera.closeFollowing());
        // No "earlier" entries appear, so only the newest hand and face listeners were called.
        assertEquals("[connected true, hand 4 30, face 9 4]", seen.toString());
    }

    @Test
    public void tvInfraredSendAndLearn() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        SAL.getModule(app, SAL.IR).sendInfraredCode(new byte[]{1, 2});
        // The sent bytes appear unchanged in the recorded action.
        assertEquals("[TC_SYSTEM_CMD_SEND_INFRARED [1, 2]]", tv.actions.toString());

        List<byte[]> learned = new ArrayList<>();
        SAL.getModule(app, SAL.IR).setLearnInfraredCallBack(app, new IRLearnListener() {
            @Override
            public void onInfraredLearnedFailed(int type) {
            }

            @Override
            public void onInfraredLearnedSuccess(byte[] data) {
                learned.add(data);
            }
        }, true);
        // The TV reports learned bytes, which must reach the success callback unchanged.
        tv.learnInfrared(new byte[]{7, 7});
        assertArrayEquals(new byte[]{7, 7}, learned.get(0));
    }

    /**
     * Records switch events and signal changes into the shared list as strings; the restart,
     * release and format callbacks record nothing.
     */
    static class RecordingCallback implements ITv.ITvCallback {
        final List<String> events;

        RecordingCallback(List<String> events) {
            this.events = events;
        }

        @Override
        public void onSkyTvSignalChanged(CCSourceInfo srcInfo) {
            events.add("signal " + srcInfo.name);
        }

        @Override
        public void onSkyTvRestart(CCSourceInfo srcInfo) {
        }

        @Override
        public void onSwitchSourceStart(CCSourceInfo src, CCSourceInfo dst) {
            events.add("start " + src.name + ">" + dst.name);
        }

        @Override
        public void onSwitchSourceDone(CCSourceInfo src, CCSourceInfo dst) {
            events.add("done " + src.name + ">" + dst.name);
        }

        @Override
        public void onSwitchChannelStart(CCChannel channel) {
            events.add("channel start " + channel.name);
        }

        @Override
        public void onSwitchChannelDone(CCChannel channel) {
            events.add("channel done " + channel.name);
        }

        @Override
        public void onSkyTvReleased(CCSourceInfo srcInfo) {
        }

        @Override
        public void onSkyTvSignalFormatChanged(List<String> formatIdList) {
        }
    }
}
