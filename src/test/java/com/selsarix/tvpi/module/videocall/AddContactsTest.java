/*
 * Tests the two ways of adding a video-call contact: scanning a code in AddContactsHomeActivity,
 * which opens AddContactsByScanActivity, or typing a number in AddContactsByIdActivity. Each test
 * signs in as ME on a fresh VideoCallFixture and uses next(...) to pick up the activity just
 * started. It then checks the contacts the server stores under the signed-in token, the custom
 * notifications the other account received, and the latest toast. A scan stores rlsFlag 1 straight
 * away, while a typed number stores rlsFlag 0 as a pending request.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddContactsTest {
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

    private List<CustomNotificationContent> awaitReceived(String openId) {
        List<CustomNotificationContent> list = new ArrayList<>();
        // addAll returns true only when the list grew, so idleUntil keeps running the main looper
        // until at least one notification for openId has arrived; the collected list is then
        // returned.
        MainLooper.idleUntil(() -> list.addAll(f.received(openId)));
        return list;
    }

    @Test
    public void aScannedCodeIsAddedWithTheNicknameChosen() {
        AddContactsHomeActivity.start(f.host());
        AddContactsHomeActivity scanner = f.next(AddContactsHomeActivity.class);
        // A code carrying from=tv and an id is accepted with true, and its id 10000002 becomes the
        // number shown on the next screen.
        assertTrue(scanner.onResultCallback("https://qr.example/videocall?from=tv&id=10000002"));
        AddContactsByScanActivity add = f.next(AddContactsByScanActivity.class);

        assertEquals("对方通话号码：10000002", ((TextView) add.findViewById(R.id.tv_number)).getText().toString());
        // Picking row 1 of the nickname choices fills the name input, which the next assertion
        // reads back.
        row(add.findViewById(R.id.rv_nickname), 1).performClick();
        assertEquals("妈妈", ((EditText) add.findViewById(R.id.et_input_name)).getText().toString());
        add.findViewById(R.id.bt_save).performClick();

        // The new friend is told with notificationType 1 and ME's register code 10000001, which
        // identifies who added them.
        CustomNotificationContent added = awaitReceived(MUM).get(0);
        assertEquals(1, added.notificationType);
        assertEquals("10000001", added.yxRegisterCode);
        JsonObject contact = f.server.contacts.get(f.token()).get(0);
        // rlsFlag 1 on the stored contact means the scan made a friend at once, with no request
        // step.
        assertEquals(1, contact.get("rlsFlag").getAsInt());
        assertEquals("妈妈", contact.get("friendRemark").getAsString());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aCodeThatIsNoCallNumberIsRefused() {
        AddContactsHomeActivity.start(f.host());
        AddContactsHomeActivity scanner = f.next(AddContactsHomeActivity.class);
        // A plain URL without the call parameters is refused with false and a failure toast, and
        // no add screen is expected.
        assertFalse(scanner.onResultCallback("https://example.com"));
        assertEquals("识别该二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberOfSevenDigitsOrMoreIsAskedToBeAFriend() {
        AddContactsByIdActivity add = launchById();
        EditText number = add.findViewById(R.id.etRegisterCode);
        ((EditText) add.findViewById(R.id.etNickname)).setText("爸爸");
        // A six-digit number keeps the send button disabled, while the eight-digit number below
        // enables it.
        number.setText("100000");
        assertFalse(add.findViewById(R.id.sendButton).isEnabled());
        number.setText("10000004");
        assertTrue(add.findViewById(R.id.sendButton).isEnabled());

        add.findViewById(R.id.sendButton).performClick();

        // The typed number produces a request, notificationType 2, rather than the type 1 sent
        // after a scan.
        assertEquals(2, awaitReceived(DAD).get(0).notificationType);
        JsonObject request = f.server.contacts.get(f.token()).get(0);
        // rlsFlag 0 marks the stored contact as pending, and yxAccountId is recorded as 1 for this
        // outgoing request.
        assertEquals(0, request.get("rlsFlag").getAsInt());
        assertEquals(1, request.get("yxAccountId").getAsInt());
        assertEquals("已发送添加请求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFriendOrAPendingRequestIsNotAskedAgain() {
        ContactsResp mum = new ContactsResp();
        mum.yxRegisterCode = "10000002";
        mum.rlsFlag = 1;
        // The contact is written to the local VideoCallRepository before the screen opens, so both
        // refusals below are decided from local data.
        Repository.get(VideoCallRepository.class).saveContactsList(Collections.singletonList(mum));
        AddContactsByIdActivity add = launchById();
        ((EditText) add.findViewById(R.id.etNickname)).setText("妈妈");
        ((EditText) add.findViewById(R.id.etRegisterCode)).setText("10000002");
        add.findViewById(R.id.sendButton).performClick();
        assertEquals("对方已是你的联系人", ShadowToast.getTextOfLatestToast());

        // The same local entry is rewritten with rlsFlag 0, turning an existing friend into a
        // pending request for the second click.
        mum.rlsFlag = 0;
        Repository.get(VideoCallRepository.class).saveContactsList(Collections.singletonList(mum));
        add.findViewById(R.id.sendButton).performClick();
        assertEquals("已发送过请求，请等待对方同意", ShadowToast.getTextOfLatestToast());
        // No server contact list was created for any token, so neither click sent a request to the
        // server.
        assertTrue(f.server.contacts.isEmpty());
    }

    private AddContactsByIdActivity launchById() {
        AddContactsHomeActivity.start(f.host());
        // bt_add on the home screen is the route to the by-number screen; next(...) then returns
        // that started activity.
        f.next(AddContactsHomeActivity.class).findViewById(R.id.bt_add).performClick();
        return f.next(AddContactsByIdActivity.class);
    }
}
