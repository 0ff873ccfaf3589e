/*
 * Robolectric tests for the screen that watches the TV's camera, driven through VideoCallFixture.
 * watch() opens the screen for TV with its register code and drains the main looper. Each test
 * then makes the TV answer, send notifications or hang up, and checks what follows. The checks
 * cover the notification types the TV received (in order, through types()), view visibility in the
 * portrait layout, the AV chat mute flags, toasts, and whether the activity is finishing.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.TV;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMonitorActivityTest {
    private VideoCallFixture f;
    private HomeMonitorActivity activity;
    /**
     * Root of the portrait layout; every control the tests touch is looked up under it.
     */
    private View portrait;

    @Before
    public void setUp() {
        f = new VideoCallFixture();
        f.signIn(ME);
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * Starts the screen for TV with 10000003, the fixture's register code for that account, then
     * runs the looper tasks that are already due.
     */
    private void watch() {
        HomeMonitorActivity.start(f.host(), TV, "10000003");
        activity = f.next(HomeMonitorActivity.class);
        portrait = activity.findViewById(R.id.home_monitor_portrait);
        VideoCallFixture.idle();
    }

    /**
     * Keeps the arrival order, so a comparison with List.of checks sequence as well as contents.
     */
    private static List<Integer> types(List<CustomNotificationContent> list) {
        List<Integer> types = new ArrayList<>();
        for (CustomNotificationContent content : list) {
            types.add(content.notificationType);
        }
        return types;
    }

    @Test
    public void theTvsCameraIsWatchedTalkedToTurnedAndSnapped() {
        // The TV is marked online first; aTvThatIsOffCannotBeWatched shows that an offline TV ends
        // the screen at once.
        f.cloud.online(TV, true);
        watch();
        assertEquals(List.of(12), types(f.received(TV)));
        // The push to the TV goes through the content server, so the wait polls until the server
        // has recorded it.
        MainLooper.idleUntil(() -> f.server.pushedToTv.contains("10000003"));

        f.cloud.answer(AVChatEventType.CALLEE_ACK_AGREE);
        VideoCallFixture.idle();
        assertEquals(View.GONE, portrait.findViewById(R.id.loading_layout).getVisibility());
        List<CustomNotificationContent> asked = f.received(TV);
        // After the answer the TV receives type 8 and then type 11, and the 11 carries the message
        // "1".
        assertEquals(List.of(8, 11), types(asked));
        assertEquals("1", asked.get(1).message);
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());

        // The TV sends type 9 with "1", and the camera controls appear in response.
        f.send(TV, 9, "1");
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.camera_control_layout).getVisibility());

        portrait.findViewById(R.id.iv_audio).performClick();
        VideoCallFixture.idle();
        assertEquals(false, AVChatManager.getInstance().isLocalAudioMuted());
        // The audio toggle unmutes the phone's microphone and tells the TV with a message of "0".
        assertEquals("0", f.received(TV).get(0).message);

        long t = SystemClock.uptimeMillis();
        View up = portrait.findViewById(R.id.iv_up);
        // A press and release at the same instant, at point (1,1), with no time held between them.
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        VideoCallFixture.idle();
        CustomNotificationContent turn = f.received(TV).get(0);
        assertEquals(10, turn.notificationType);
        assertEquals("0", turn.message);

        portrait.findViewById(R.id.iv_screenshot).performClick();
        VideoCallFixture.idle();
        assertEquals("截图已保存到图库", ShadowToast.getTextOfLatestToast());
        // Exactly one file is written under tvpi/tvshot in external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "tvpi/tvshot").list().length);

        portrait.findViewById(R.id.iv_back).performClick();
        // The back button first asks for confirmation; the right button of that dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTvThatRefusesEndsTheWatching() {
        f.cloud.online(TV, true);
        watch();
        f.send(TV, 13, null);
        assertEquals("家庭看护授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTvThatIsOffCannotBeWatched() {
        watch();
        assertEquals("对方不在线", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedCameraAsksToLeaveAndKeepsTheCallUntilThen() {
        f.cloud.online(TV, true);
        watch();
        f.cloud.answer(AVChatEventType.CALLEE_ACK_AGREE);
        VideoCallFixture.idle();
        // A type 22 body with status 1 for chat "1" shows the overlay over the portrait layout.
        f.send(TV, 22, "{\"chatId\":\"1\",\"status\":1}");
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.view_overlay_portrait).getVisibility());

        f.cloud.hangUp();
        VideoCallFixture.idle();
        // The cloud's hang-up alone leaves the screen open; it finishes only when the user
        // confirms the dialog.
        assertTrue(!activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_right).performClick();
        assertTrue(activity.isFinishing());
    }
}
