/*
 * Tests the incoming side of video calls: invites arrive as custom notifications and
 * CallComingActivity rings. Answering, refusing and a caller hang-up are checked through the
 * notifications the caller receives and the MeetingController, AVChatState and VideoCallManager
 * singletons. ringAtMum produces a genuine ring in one process by having ME call MUM, clearing
 * ME's call state and then signing in as MUM so the waiting invite is found. Notification types
 * used here are 16 for an invite, 15 for a refusal and 19 from the caller to stop the ringing.
 * Further tests cover a late invite during a call, a caller missing from the contacts, a screen
 * restored without its notifier, and an invite arriving in the background.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.multicall.MeetingController;
import com.selsarix.tvpi.module.videocall.util.AVChatState;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallComingActivityTest {
    private VideoCallFixture f;

    @Before
    public void setUp() {
        f = new VideoCallFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * Builds a one-member ContactsMulti for the callee, starts the call and picks up the started
     * MeetingCallActivity. It then idles so the invite has gone out before returning.
     */
    private MeetingCallActivity call(String openId) {
        ContactsResp contact = new ContactsResp();
        contact.yxOpenId = openId;
        contact.yxRegisterCode = f.code(openId);
        contact.yxRegisterType = "mobile";
        MeetingCallActivity.startCall(f.app, new ContactsMulti(Collections.singletonList(contact)));
        MeetingCallActivity activity = f.next(MeetingCallActivity.class);
        VideoCallFixture.idle();
        return activity;
    }

    /** I call mum; then this phone becomes mum's, who has me as "儿子", and her phone rings. */
    private CallComingActivity ringAtMum() {
        f.signIn(ME);
        call(MUM);
        // ME's chatting flag is cleared and the receive timeout triggered, so the state left by
        // ME's outgoing call does not look like a call in progress once this process acts for MUM.
        AVChatState.getInstance().setAVChatting(false);
        VideoCallManager.getInstance().receiveTimeout();
        // mum has me as a contact before her phone signs in and looks up the waiting invite
        f.server.addContact("token-" + MUM, f.code(ME), 1, "儿子");
        f.signIn(MUM);
        // The ringing screen starts asynchronously after sign-in finds the invite, so the test
        // waits for any started activity before taking it.
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        return f.next(CallComingActivity.class);
    }

    @Test
    public void aCallFromOneAccountRingsOnAnotherWhoAnswersIntoTheRoom() {
        CallComingActivity ringing = ringAtMum();
        assertEquals("儿子", ((TextView) ringing.findViewById(R.id.nickname)).getText().toString());
        // The account field shows the caller's register code, ME's 10000001, next to the remark
        // MUM gave ME.
        assertEquals("10000001", ((TextView) ringing.findViewById(R.id.account)).getText().toString());
        assertEquals("邀请你视频通话", ((TextView) ringing.findViewById(R.id.invite_tips)).getText().toString());

        // The log is cleared first so the analytics check below sees only entries written by the
        // receive click.
        ShadowLog.clear();
        ringing.findViewById(R.id.receive).performClick();
        String analytics = ShadowLog.getLogsForTag("MobclickAgent").toString();
        assertTrue(analytics, analytics.contains("answer_call_button_click {answer_call_button_click=接听}"));
        MeetingCallActivity call = f.next(MeetingCallActivity.class);
        VideoCallFixture.idle();

        assertTrue(ringing.isFinishing());
        // Answering joins the chat the AV layer reports as current; MeetingController keeps that
        // id as a string.
        assertEquals(String.valueOf(com.netease.nimlib.sdk.avchat.AVChatManager.getInstance().getCurrentChatId()),
                MeetingController.getInstance().getCurrentChatId());
        assertTrue(AVChatState.getInstance().isAVChatting());
        // Hanging up ends the call this test opened.
        call.findViewById(R.id.hangup).performClick();
    }

    @Test
    public void refusingTellsTheCaller() {
        CallComingActivity ringing = ringAtMum();
        ringing.findViewById(R.id.hangup).performClick();
        VideoCallFixture.idle();

        // ME receives a type 15 refusal whose message is a MeetingInfo listing MUM as its first
        // member, identifying who refused.
        CustomNotificationContent reject = f.received(ME).get(0);
        assertEquals(15, reject.notificationType);
        assertEquals(MUM, new Gson().fromJson(reject.message, MeetingInfo.class).getMembers().get(0).getUserId());
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void theRingingStopsWhenTheCallerHangsUp() {
        CallComingActivity ringing = ringAtMum();
        MeetingInfo meeting = new MeetingInfo();
        // The hang-up names the call currently ringing by its id and carries no members; type 19
        // from ME then finishes the ringing screen.
        meeting.setMeetingCallId(MeetingController.getInstance().getCurrentChatId());
        meeting.setMembers(Collections.emptyList());

        f.send(ME, 19, new Gson().toJson(meeting));

        assertTrue(ringing.isFinishing());
    }

    @Test
    public void aLateInviteLeavesTheCallInProgressAlone() {
        f.signIn(ME);
        MeetingCallActivity activity = call(MUM);
        // MUM joins the room named in ME's invite, so a connected call is in progress before the
        // late invite arrives.
        f.cloud.join(MUM, new Gson().fromJson(f.received(MUM).get(0).message, MeetingInfo.class).getMeetingName());
        VideoCallFixture.idle();
        String chatId = MeetingController.getInstance().getCurrentChatId();

        // An invite that reaches the phone 46 s after dad sent it.
        MeetingInfo other = new MeetingInfo();
        other.setMeetingName("other-room");
        other.setMeetingCallId("42");
        other.setMembers(Collections.emptyList());
        CustomNotification late = new CustomNotification();
        late.setSessionId(ME);
        late.setContent(new Gson().toJson(new CustomNotificationContent(16, "4", "10000004", DAD, new Gson().toJson(other))));
        // The invite is stamped 46000 ms in the past, the same span after which the background
        // notification in the last test is gone.
        late.setTime(System.currentTimeMillis() - 46000);
        // The notification is handed directly to every registered custom-notification observer, as
        // on receipt, without going through a sender.
        for (Observer<CustomNotification> observer : NIMClient.getService(MsgServiceObserve.class).customNotifications) {
            observer.onEvent(late);
        }

        // The current chat id is unchanged, so the late invite neither replaced nor ended the
        // running call.
        assertEquals(chatId, MeetingController.getInstance().getCurrentChatId());
        activity.findViewById(R.id.hangup).performClick();
    }

    /**
     * Builds the JSON body of a type 16 invite: a room name, a call id and an empty member list.
     */
    private static String invite(String room, String callId) {
        MeetingInfo meeting = new MeetingInfo();
        meeting.setMeetingName(room);
        meeting.setMeetingCallId(callId);
        meeting.setMembers(Collections.emptyList());
        return new Gson().toJson(meeting);
    }

    @Test
    public void anInviteFromSomeoneNotInTheContactsShowsNotTheLastCaller() {
        f.signIn(ME);
        f.contact(MUM, 1, "妈妈");
        f.send(MUM, 16, invite("room", "42"));
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        CallComingActivity mum = f.next(CallComingActivity.class);
        assertEquals("妈妈", ((TextView) mum.findViewById(R.id.nickname)).getText().toString());
        mum.findViewById(R.id.hangup).performClick();
        VideoCallFixture.idle();

        f.send(DAD, 16, invite("room-2", "43"));
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        CallComingActivity dad = f.next(CallComingActivity.class);

        // DAD is not in ME's contacts, so the nickname must be empty; showing the remark of MUM,
        // the previous caller, would fail here.
        assertEquals("", ((TextView) dad.findViewById(R.id.nickname)).getText().toString());
        dad.findViewById(R.id.hangup).performClick();
    }

    @Test
    public void aCallScreenRestoredAfterTheProcessDiedCanBeRefused() {
        f.signIn(MUM);
        // A new process: no invite has rung in it, so there is no call notification yet.
        CallComingActivity.notifier = null;
        // Built directly with no invite intent, this screen starts with nothing prepared by an
        // earlier ring, as after a restart.
        CallComingActivity restored = Robolectric.buildActivity(CallComingActivity.class).setup().get();

        restored.findViewById(R.id.hangup).performClick();

        assertTrue(restored.isFinishing());
    }

    @Test
    public void inTheBackgroundAnInviteIsANotificationUntilItTimesOut() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                f.app.getPackageName(), android.os.Process.myPid(), null);
        // A cached importance for the app's own process makes it count as being in the background,
        // so the invite becomes a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) f.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notifications = (NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE);
        f.signIn(ME);
        f.contact(MUM, 1, "妈妈");

        f.send(MUM, 16, invite("room", "42"));
        MainLooper.idleUntil(() -> shadowOf(notifications).size() == 1);
        // The notification text joins the caller's remark and the invite wording, and AVChatState
        // records that a call notification is showing.
        assertEquals("妈妈 邀请你视频通话", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        assertTrue(AVChatState.getInstance().isCallNotifi());

        // Advancing the main looper by 46 seconds runs the invite's timeout, which removes the
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(0, shadowOf(notifications).size());
    }
}
