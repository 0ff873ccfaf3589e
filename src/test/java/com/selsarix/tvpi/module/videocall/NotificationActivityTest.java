/*
 * Robolectric tests for the dialog screen the app opens when another account sends a
 * friend-related notification. Each test sends notifications as MUM or DAD through the fixture,
 * takes the resulting NotificationActivity with dialog(), and checks which section it shows and
 * which register code. When the process looks backgrounded, the test instead checks the system
 * notification. One test follows the answer back: the type sent to DAD and the rlsFlag change on
 * the server's record.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private VideoCallFixture f;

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
     * Fails unless the most recently started activity is a NotificationActivity.
     */
    private NotificationActivity dialog() {
        return f.next(NotificationActivity.class);
    }

    @Test
    public void aFriendRequestAsksAndTheAnswerGoesBack() {
        // A pending request record with rlsFlag 0 and DAD's account id, 4; the returned object is
        // read back after the answer.
        JsonObject request = f.contact(DAD, 0, null);
        request.addProperty("yxAccountId", 4);
        f.send(DAD, 2, null);
        NotificationActivity ask = dialog();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_agree_refuse).getVisibility());
        // Shows the requester's register code, 10000004 for DAD.
        assertEquals("10000004", ((TextView) ask.findViewById(R.id.tv_register_code)).getText().toString());

        ask.findViewById(R.id.tv_add).performClick();
        List<CustomNotificationContent> answer = new ArrayList<>();
        MainLooper.idleUntil(() -> answer.addAll(f.received(DAD)));

        assertEquals(3, answer.get(0).notificationType);
        // Agreeing sets the server's record to rlsFlag 1, visible through the same object.
        assertEquals(1, request.get("rlsFlag").getAsInt());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void beingAddedOrAgreedToOrRefusedIsTold() {
        // Each send starts its own dialog screen, which is taken straight away before the next
        // send.
        f.send(MUM, 1, null);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.rl_agree).getVisibility());
        f.send(MUM, 3, null);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.rl_agree).getVisibility());
        f.send(MUM, 4, null);
        NotificationActivity refused = dialog();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.rl_refuse).getVisibility());
        // The refusal shows MUM's register code, 10000002.
        assertEquals("10000002", ((TextView) refused.findViewById(R.id.tv_register_code_refuse)).getText().toString());
    }

    @Test
    public void aRequestFollowedAtOnceByARefusalStillAsks() {
        f.send(DAD, 2, null);
        f.send(MUM, 4, null);
        // getNextStartedActivity hands out the most recent start first, so the refusal from MUM
        // comes out before DAD's request.
        NotificationActivity refused = dialog();
        NotificationActivity ask = dialog();

        assertEquals(View.VISIBLE, refused.findViewById(R.id.rl_refuse).getVisibility());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_agree_refuse).getVisibility());
        // The request's screen keeps the agree/refuse section and hides the refusal section.
        assertEquals(View.GONE, ask.findViewById(R.id.rl_refuse).getVisibility());
    }

    @Test
    public void inTheBackgroundARequestIsASystemNotification() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                f.app.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED makes the app's only process look backgrounded, so the request becomes
        // a notification instead of a screen.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) f.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        f.send(DAD, 2, null);

        List<Notification> shown = shadowOf((NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The text reads "10000004 wants to add you as a contact", built from DAD's register code.
        assertEquals("10000004 请求添加你为联系人", shadowOf(shown.get(0)).getContentText().toString());
        // Tapping the notification opens the contacts list.
        assertEquals(ContactsListActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
