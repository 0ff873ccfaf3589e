/*
 * Tests ContactsDetailActivity opened for MUM as a friend: saving a renamed remark on leaving,
 * starting a call, deleting, asking a former friend again, and a failed friend check. setUp grants
 * the camera and audio permissions so the call button can go on to start MeetingCallActivity. mum
 * is the JsonObject the server stores, so tests change rlsFlag on it before clicking and read
 * friendRemark from it afterwards.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsDetailActivityTest {
    private VideoCallFixture f;
    private JsonObject mum;
    private ContactsDetailActivity activity;

    @Before
    public void setUp() {
        f = new VideoCallFixture();
        f.signIn(ME);
        shadowOf(f.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        mum = f.contact(MUM, 1, "妈妈");
        // The screen receives a ContactsResp parsed from that same stored JSON, so it starts with
        // register code 10000002 and remark "妈妈".
        ContactsDetailActivity.start(f.host(), new Gson().fromJson(mum, ContactsResp.class));
        activity = f.next(ContactsDetailActivity.class);
    }

    @After
    public void tearDown() {
        f.close();
    }

    private void back() {
        // Leaving through ctb_left is what triggers the remark save these tests check.
        activity.findViewById(R.id.ctb_left).performClick();
    }

    @Test
    public void theRemarkIsRenamedOnLeavingAndTheContactCalled() {
        assertEquals("10000002", ((TextView) activity.findViewById(R.id.tvRegisterCode)).getText().toString());
        EditText remark = activity.findViewById(R.id.etNickname);
        assertEquals("妈妈", remark.getText().toString());

        activity.findViewById(R.id.callLayout).performClick();
        MainLooper.idleUntil(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        assertEquals(MeetingCallActivity.class.getName(), shadowOf(f.app).getNextStartedActivity().getComponent().getClassName());

        remark.setText("老妈");
        back();
        // The rename reaches the server asynchronously, so the test idles until the stored
        // friendRemark changes.
        MainLooper.idleUntil(() -> "老妈".equals(mum.get("friendRemark").getAsString()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyRemarkIsNotSaved() {
        ((EditText) activity.findViewById(R.id.etNickname)).setText("");
        back();
        f.idle();
        assertEquals("妈妈", mum.get("friendRemark").getAsString());
    }

    @Test
    public void deletingTellsTheFormerFriend() {
        activity.findViewById(R.id.ctb_right).performClick();
        // ctb_right asks for confirmation first, and only the dialog's positive button deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.idleUntil(activity::isFinishing);

        assertTrue(f.server.contacts.get(f.token()).isEmpty());
        // The server list for the token is emptied, and the former friend is told with a type 5
        // notification.
        assertEquals(5, f.received(MUM).get(0).notificationType);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void someoneWhoIsNoLongerAFriendCanBeAskedAgain() {
        // rlsFlag 3 is set on the server copy after the screen opened, so the call click must
        // check with the server to find that MUM is no longer a friend.
        mum.addProperty("rlsFlag", 3);
        activity.findViewById(R.id.callLayout).performClick();
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<CustomNotificationContent> request = new ArrayList<>();
        MainLooper.idleUntil(() -> request.addAll(f.received(MUM)));
        // Confirming the dialog sends a fresh friend request, type 2, instead of starting a call.
        assertEquals(2, request.get(0).notificationType);
    }

    @Test
    public void aFailedFriendCheckIsANetworkError() {
        // With the server closed, the friend check made by the call click fails and the screen
        // reports a network error toast.
        f.server.close();
        activity.findViewById(R.id.callLayout).performClick();
        MainLooper.idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
