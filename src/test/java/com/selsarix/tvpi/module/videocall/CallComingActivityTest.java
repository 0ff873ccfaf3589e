package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RobolectricTestRunner;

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
        AVChatState.getInstance().setAVChatting(false);
        VideoCallManager.getInstance().receiveTimeout();
        f.signIn(MUM);
        f.contact(ME, 1, "儿子");
        f.idle();
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        return f.next(CallComingActivity.class);
    }

    @Test
    public void aCallFromOneAccountRingsOnAnotherWhoAnswersIntoTheRoom() {
        CallComingActivity ringing = ringAtMum();
        assertEquals("儿子", ((TextView) ringing.findViewById(R.id.nickname)).getText().toString());
        assertEquals("10000001", ((TextView) ringing.findViewById(R.id.account)).getText().toString());
        assertEquals("邀请你视频通话", ((TextView) ringing.findViewById(R.id.invite_tips)).getText().toString());

        ringing.findViewById(R.id.receive).performClick();
        MeetingCallActivity call = f.next(MeetingCallActivity.class);
        VideoCallFixture.idle();

        assertTrue(ringing.isFinishing());
        assertEquals(String.valueOf(com.netease.nimlib.sdk.avchat.AVChatManager.getInstance().getCurrentChatId()),
                MeetingController.getInstance().getCurrentChatId());
        assertTrue(AVChatState.getInstance().isAVChatting());
        call.findViewById(R.id.hangup).performClick();
    }

    @Test
    public void refusingTellsTheCaller() {
        CallComingActivity ringing = ringAtMum();
        ringing.findViewById(R.id.hangup).performClick();
        VideoCallFixture.idle();

        CustomNotificationContent reject = f.received(ME).get(0);
        assertEquals(15, reject.notificationType);
        assertEquals(MUM, new Gson().fromJson(reject.message, MeetingInfo.class).getMembers().get(0).getUserId());
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void theRingingStopsWhenTheCallerHangsUp() {
        CallComingActivity ringing = ringAtMum();
        MeetingInfo meeting = new MeetingInfo();
        meeting.setMeetingCallId(MeetingController.getInstance().getCurrentChatId());
        meeting.setMembers(Collections.emptyList());

        f.send(ME, 19, new Gson().toJson(meeting));

        assertTrue(ringing.isFinishing());
    }

    @Test
    public void aLateInviteLeavesTheCallInProgressAlone() {
        f.signIn(ME);
        MeetingCallActivity activity = call(MUM);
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
        late.setTime(System.currentTimeMillis() - 46000);
        for (Observer<CustomNotification> observer : NIMClient.getService(MsgServiceObserve.class).customNotifications) {
            observer.onEvent(late);
        }

        assertEquals(chatId, MeetingController.getInstance().getCurrentChatId());
        activity.findViewById(R.id.hangup).performClick();
    }
}
