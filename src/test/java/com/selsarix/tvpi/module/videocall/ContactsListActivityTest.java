/*
 * Robolectric tests for the contacts list screen, run against the contacts server and IM/AV cloud
 * held by VideoCallFixture. Each test first seeds contact records on the server, then opens the
 * screen through open(rows), which waits until the adapter holds the expected row count. The test
 * then clicks a row, the group-call icon or the pull-down area. It checks what follows: the
 * started Intent and its CONTACT_LIST extra, a dialog, a toast, or the chooser screen. setUp signs
 * in ME and grants camera and microphone, and tearDown closes the fixture.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.TV;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {
    private VideoCallFixture f;
    /**
     * Set by open(), which every test calls before reaching into the screen.
     */
    private ContactsListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        f = new VideoCallFixture();
        f.signIn(ME);
        // Both permissions are granted for every test here, and no test in this class covers a
        // refused permission.
        shadowOf(f.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * Loading the list is asynchronous, so the row count is polled on the main looper rather than
     * read once. Each test passes one more than the friends it listed: two friends give 3, one
     * gives 2.
     */
    private void open(int rows) {
        ContactsListActivity.start(f.host());
        activity = f.next(ContactsListActivity.class);
        list = activity.findViewById(R.id.rvContacts);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void friendsAreListedWithTheRequestsToMeCountedAndACallPlacedFromARow() {
        f.contact(MUM, 1, "妈妈");
        f.contact(TV, 3, "客厅").addProperty("isSupportHomeCare", true);
        f.contact(DAD, 0, null).addProperty("yxAccountId", 4);
        f.contact("yx-aunt", 0, "姨妈").addProperty("yxAccountId", 1);

        open(3);

        // The subtitle carries the signed-in user's register code, which the fixture gives ME as
        // 10000001.
        assertEquals("通话号码：10000001", ((TextView) activity.findViewById(R.id.tvSubTitle)).getText().toString());
        // The two rlsFlag 0 records never become rows, and the badge counts just one of them.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvApplyCount)).getText().toString());
        View mum = row(list, 0);
        assertEquals("妈妈", ((TextView) mum.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.INVISIBLE, mum.findViewById(R.id.ivHomeMonitor).getVisibility());
        // Row 1 is the TV, added with isSupportHomeCare, so only it shows the care icon.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ivHomeMonitor).getVisibility());

        mum.findViewById(R.id.ivVideoCall).performClick();
        // The call screen starts only after the click's work runs on the looper, so peek is polled
        // before the intent is taken.
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        Intent call = shadowOf(f.app).getNextStartedActivity();
        assertEquals(MeetingCallActivity.class.getName(), call.getComponent().getClassName());
        ContactsMulti callees = (ContactsMulti) call.getSerializableExtra(MeetingCallActivity.CONTACT_LIST);
        assertEquals(MUM, callees.getContactsResps().get(0).yxOpenId);
    }

    @Test
    public void callingSomeoneWhoIsNoLongerAFriendOffersToAddThemAgain() {
        f.contact(TV, 3, "客厅").addProperty("isSupportHomeCare", true);
        open(2);

        row(list, 0).findViewById(R.id.ivVideoCall).performClick();
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Clearing the log first makes index 0 of the tag's entries the one written by the
        // positive click.
        ShadowLog.clear();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<CustomNotificationContent> request = new java.util.ArrayList<>();
        // addAll returns true only once something was added, so the wait ends as soon as the TV's
        // first notification arrives.
        MainLooper.idleUntil(() -> request.addAll(f.received(TV)));

        assertEquals(2, request.get(0).notificationType);
        // The add request carries ME's register code, 10000001.
        assertEquals("10000001", request.get(0).yxRegisterCode);
        assertEquals("已发送添加请求", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The click is logged with both its event name and the label of the button pressed.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("popup_button_click"));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("重新添加"));
    }

    @Test
    public void homeCareOpensTheTvsCameraAndPullingDownReloads() {
        f.contact(TV, 1, "客厅").addProperty("isSupportHomeCare", true);
        open(2);

        row(list, 0).findViewById(R.id.ivHomeMonitor).performClick();
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        Intent care = shadowOf(f.app).getNextStartedActivity();
        assertEquals(HomeMonitorActivity.class.getName(), care.getComponent().getClassName());
        // The care screen is told which device to watch by its yxOpenId extra.
        assertEquals(TV, care.getStringExtra("yxOpenId"));

        f.contact(MUM, 1, "妈妈");
        View spring = activity.findViewById(R.id.springView);
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y offset from 100, with x fixed at 100: down at y 100,
        // moves to 300 and then 600, and up at 600. That makes a 500-pixel downward drag, with
        // every event stamped with the same time t.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, 100 + step[1], 0));
        }
        // MUM was added after the first load, so reaching 3 rows shows the list was fetched again.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aTvContactOfTheServerShowsItsCareIconAndCanBeChosenForACall() {
        // The contact record has no isSupportHomeCare; the fixture's TV account has it, so the
        // visible icon comes from the account data.
        f.contact(TV, 1, "客厅");
        open(2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivHomeMonitor).getVisibility());

        activity.findViewById(R.id.ivMultiChat).performClick();
        ContactsChooseActivity chooser = f.next(ContactsChooseActivity.class);
        RecyclerView choices = chooser.findViewById(R.id.rvContacts);
        MainLooper.idleUntil(() -> choices.getAdapter().getItemCount() == 2);
        row(choices, 0).performClick();
        chooser.findViewById(R.id.ctb_right).performClick();
        // The intent is read without waiting, so confirming the chooser starts the call within the
        // click itself.
        Intent call = shadowOf(f.app).getNextStartedActivity();
        assertEquals(TV, ((ContactsMulti) call.getSerializableExtra(MeetingCallActivity.CONTACT_LIST)).getContactsResps().get(0).yxOpenId);
    }

    @Test
    public void aGroupCallIsChosenWithinWhatTheTvsCanShow() {
        // A channelSize of "2" on the contact record, lower than the "6" on the fixture's TV
        // account.
        f.contact(TV, 1, "客厅").addProperty("channelSize", "2");
        f.contact(MUM, 1, "妈妈");
        open(3);

        activity.findViewById(R.id.ivMultiChat).performClick();
        ContactsChooseActivity chooser = f.next(ContactsChooseActivity.class);
        RecyclerView choices = chooser.findViewById(R.id.rvContacts);
        MainLooper.idleUntil(() -> choices.getAdapter().getItemCount() == 3);
        row(choices, 0).performClick();
        row(choices, 1).performClick();
        // The second tick is refused with a toast that cites the TV's performance limit.
        assertEquals("由于电视机性能限制，无法加入更多设备", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        chooser.findViewById(R.id.ctb_right).performClick();

        Intent call = shadowOf(f.app).getNextStartedActivity();
        List<com.selsarix.smartscreen.data.videocall.ContactsResp> callees =
                ((ContactsMulti) call.getSerializableExtra(MeetingCallActivity.CONTACT_LIST)).getContactsResps();
        // Only the TV reaches the call, because the refused tick never took effect.
        assertEquals(1, callees.size());
        assertEquals(TV, callees.get(0).yxOpenId);
    }
}
