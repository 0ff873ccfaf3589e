/*
 * Robolectric tests for the multi-party call screen, driven through VideoCallFixture. friends()
 * lists contacts on the server, loads them through VideoCallRepository and saves them. call() then
 * starts MeetingCallActivity with them and drains the looper. Tests read the invites each contact
 * received, parsing the message into MeetingInfo with meeting(). They then act as the cloud
 * (joining, controls) or as a contact (a busy reply), and check tiles, toasts, finishing, and the
 * missed calls the server recorded.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.TV;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.module.videocall.model.MeetingInfo;
import com.selsarix.tvpi.module.videocall.model.Member;
import com.selsarix.tvpi.view.CommonTitleBar;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingCallActivityTest {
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

    /** The contacts screen has loaded these friends and kept them on the phone. */
    private List<ContactsResp> friends(String... openIds) {
        for (String openId : openIds) {
            // The remark is the open id without its first three characters, so "yx-mum" becomes
            // "mum".
            f.contact(openId, 1, openId.substring(3));
        }
        // The anonymous callback cannot assign a local variable, so the list arrives through a
        // one-element holder.
        List<List<ContactsResp>> result = new ArrayList<>();
        Repository.get(VideoCallRepository.class).getContactsList(f.token()).setCallback(new RepositoryCallback.Default<List<ContactsResp>>() {
            @Override
            public void onSuccess(List<ContactsResp> list) {
                result.add(list);
            }
        });
        // The callback runs on the main looper, so the wait keeps idling until it has fired.
        MainLooper.idleUntil(() -> !result.isEmpty());
        Repository.get(VideoCallRepository.class).saveContactsList(result.get(0));
        return result.get(0);
    }

    private MeetingCallActivity call(List<ContactsResp> contacts) {
        // Started from the application context rather than a host activity, with the contacts
        // wrapped in one ContactsMulti.
        MeetingCallActivity.startCall(f.app, new ContactsMulti(contacts));
        MeetingCallActivity activity = f.next(MeetingCallActivity.class);
        VideoCallFixture.idle();
        return activity;
    }

    private static MeetingInfo meeting(CustomNotificationContent content) {
        return new Gson().fromJson(content.message, MeetingInfo.class);
    }

    /** Runs the main looper for a while of real time, for answers from the server. */
    private static void settle() {
        // Measured against the wall clock, not the looper clock, so work off the main thread gets
        // real time to finish.
        long end = System.currentTimeMillis() + 300;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aCallInvitesEachContactAndTheirTilesGoLiveWhenTheyJoin() {
        MeetingCallActivity activity = call(friends(MUM, DAD));

        CustomNotificationContent invite = f.received(MUM).get(0);
        assertEquals(16, invite.notificationType);
        MeetingInfo meeting = meeting(invite);
        // The first member is the caller; 3 members means ME plus the two invitees.
        assertEquals(ME, meeting.getMembers().get(0).getUserId());
        assertEquals(3, meeting.getMembers().size());
        assertEquals(16, f.received(DAD).get(0).notificationType);

        // MUM joins the room named in her invite.
        f.cloud.join(MUM, meeting.getMeetingName());
        VideoCallFixture.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_group).getVisibility());

        activity.findViewById(R.id.hangup).performClick();
        VideoCallFixture.idle();
        assertTrue(activity.isFinishing());
        // Once someone has joined, hanging up sends MUM nothing. hangingUpBeforeAnyoneJoins shows
        // she gets a type 19 otherwise.
        assertTrue(f.received(MUM).isEmpty());
    }

    @Test
    public void nobodyAnsweringIsOneMissedCallEachAndEndsTheCall() {
        MeetingCallActivity activity = call(friends(MUM, DAD));
        // Takes MUM's invite so it is not left queued.
        f.received(MUM);

        // Advances the looper clock by 51 seconds and runs every delayed task due in that span, so
        // the no-answer timeout must fall within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        MainLooper.idleUntil(activity::isFinishing);
        settle();

        // One missed call for each invitee, recorded by yxAccountId: "2" for MUM and "4" for DAD,
        // as the fixture assigns them.
        assertEquals(2, f.server.missedCalls.size());
        assertTrue(f.server.missedCalls.contains("2"));
        assertTrue(f.server.missedCalls.contains("4"));
    }

    @Test
    public void hangingUpBeforeAnyoneJoinsTellsTheInviteesAndCountsThemMissed() {
        MeetingCallActivity activity = call(friends(MUM));
        String room = meeting(f.received(MUM).get(0)).getMeetingName();

        activity.findViewById(R.id.hangup).performClick();
        // The missed-call report reaches the server asynchronously, so the wait polls until it is
        // there.
        MainLooper.idleUntil(() -> !f.server.missedCalls.isEmpty());

        CustomNotificationContent hangup = f.received(MUM).get(0);
        assertEquals(19, hangup.notificationType);
        assertEquals(room, meeting(hangup).getMeetingName());
        assertEquals("2", f.server.missedCalls.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBusyContactOfATwoPartyCallEndsIt() {
        MeetingCallActivity activity = call(friends(MUM));
        MeetingInfo meeting = meeting(f.received(MUM).get(0));
        // The busy reply names the same meeting and call id and lists no members.
        MeetingInfo busy = new MeetingInfo();
        busy.setMeetingName(meeting.getMeetingName());
        busy.setMeetingCallId(meeting.getMeetingCallId());
        busy.setMembers(new ArrayList<>());

        f.send(MUM, 20, new Gson().toJson(busy));

        assertEquals("用户正忙 请稍后再拨", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invitingDuringACallFillsEveryFreePlaceAndShowsWhoIsMuted() {
        // Six friends are listed, but only MUM is called at first.
        List<ContactsResp> all = friends(MUM, DAD, TV, "yx-aunt", "yx-uncle", "yx-son");
        List<ContactsResp> mum = new ArrayList<>();
        for (ContactsResp c : all) {
            if (c.yxOpenId.equals(MUM)) {
                mum.add(c);
            }
        }
        MeetingCallActivity activity = call(mum);
        String room = meeting(f.received(MUM).get(0)).getMeetingName();
        f.cloud.join(MUM, room);
        VideoCallFixture.idle();
        // MUM turns her audio off, so the invites sent later should mark her alone as muted.
        f.cloud.control(MUM, AVChatControlCommand.NOTIFY_AUDIO_OFF);
        VideoCallFixture.idle();

        activity.findViewById(R.id.invita_other).performClick();
        ContactsChooseActivity chooser = f.next(ContactsChooseActivity.class);
        MainLooper.idleUntil(() -> ((androidx.recyclerview.widget.RecyclerView) chooser.findViewById(R.id.rvContacts)).getAdapter().getItemCount() == 6);
        // Five friends are left to choose from, with four places free: all five are ticked.
        com.selsarix.tvpi.module.videocall.adapter.ContactsChooseAdapter adapter =
                (com.selsarix.tvpi.module.videocall.adapter.ContactsChooseAdapter) ((androidx.recyclerview.widget.RecyclerView) chooser.findViewById(R.id.rvContacts)).getAdapter();
        // The ticks are set on the adapter's data directly, without clicks, so no per-click limit
        // applies. Narrowing the choice is left to the confirm step.
        for (ContactsResp c : adapter.getData()) {
            c.isCheck = true;
        }
        ((CommonTitleBar) chooser.findViewById(R.id.titleBar)).findViewById(R.id.ctb_right).performClick();
        VideoCallFixture.idle();

        CustomNotificationContent pullIn = f.received(MUM).get(0);
        assertEquals(17, pullIn.notificationType);
        // MUM, already in the call, gets type 17 naming 4 members.
        assertEquals(4, meeting(pullIn).getMembers().size());
        CustomNotificationContent invite = f.received(DAD).get(0);
        assertEquals(16, invite.notificationType);
        for (Member member : meeting(invite).getMembers()) {
            // The member's id is the assertion message. isDisableMico must be true for MUM and
            // false for everyone else.
            assertEquals(member.getUserId(), member.getUserId().equals(MUM), member.isDisableMico());
        }
        // yx-son receives no invite, so one of the five ticked friends is left out.
        assertTrue(f.received("yx-son").isEmpty());
        assertFalse(activity.isFinishing());
        // Ends the call so it does not outlast the test.
        activity.findViewById(R.id.hangup).performClick();
    }
}
