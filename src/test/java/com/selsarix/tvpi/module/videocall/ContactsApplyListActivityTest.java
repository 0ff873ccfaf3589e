/*
 * Tests the friend-request list. setUp seeds five server contacts with rlsFlags 1, 2, 3, 0 and 0
 * and waits until the adapter holds four rows. The tests then agree to or refuse DAD's pending
 * request, which appears in row 0. dad is the same JsonObject the server keeps, so rlsFlag changes
 * made by the server can be read straight from it, and removing it from the server's list makes
 * the server unable to answer for it.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.DAD;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsApplyListActivityTest {
    private VideoCallFixture f;
    private JsonObject dad;
    private ContactsApplyListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        f = new VideoCallFixture();
        f.signIn(ME);
        f.contact(MUM, 1, "妈妈");
        f.contact("yx-aunt", 2, "姨妈");
        f.contact("yx-uncle", 3, "舅舅");
        // Both pending entries share rlsFlag 0 and differ in yxAccountId (1 here, 4 for DAD); only
        // DAD's row offers an agree button.
        f.contact("yx-son", 0, "儿子").addProperty("yxAccountId", 1);
        dad = f.contact(DAD, 0, null);
        dad.addProperty("yxAccountId", 4);
        ContactsApplyListActivity.start(f.host());
        activity = f.next(ContactsApplyListActivity.class);
        list = activity.findViewById(R.id.rvContactsApply);
        // Five contacts are seeded but four rows are expected, and loading is asynchronous, so
        // setUp idles until the count reaches four.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void agreeingToARequestMakesAFriendAndTellsThem() {
        // Row 0 is DAD's request; with a null remark it shows the register code 10000004, while
        // row 3 has no agree control at all.
        assertEquals("10000004", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertNull(row(list, 3).findViewById(R.id.agreeLayout));

        row(list, 0).findViewById(R.id.agreeLayout).performClick();
        List<CustomNotificationContent> answer = new ArrayList<>();
        MainLooper.idleUntil(() -> answer.addAll(f.received(DAD)));

        // Agreeing sends DAD a type 3 notification and the server sets the stored rlsFlag to 1.
        assertEquals(3, answer.get(0).notificationType);
        assertEquals(1, dad.get("rlsFlag").getAsInt());
        // After agreeing, DAD's entry is expected in row 3 without an agree control, where a
        // settled contact is shown.
        MainLooper.idleUntil(() -> row(list, 3).findViewById(R.id.agreeLayout) == null
                && "10000004".equals(((TextView) row(list, 3).findViewById(R.id.tvName)).getText().toString()));
    }

    @Test
    public void aFailedAnswerTellsNobodyAndARefusalTellsThem() {
        // With DAD gone from the server's list, the agree request fails on the server side.
        f.server.contacts.get(f.token()).remove(dad);
        row(list, 0).findViewById(R.id.agreeLayout).performClick();
        // Nothing arrives to wait for on failure, so the test idles for a fixed 300 ms of
        // wall-clock time before checking that DAD got nothing.
        long end = System.currentTimeMillis() + 300;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(f.received(DAD).isEmpty());

        // Restoring the same object lets the refusal succeed and lets its new rlsFlag be read from
        // dad.
        f.server.contacts.get(f.token()).add(dad);
        row(list, 0).findViewById(R.id.refuseLayout).performClick();
        List<CustomNotificationContent> answer = new ArrayList<>();
        MainLooper.idleUntil(() -> answer.addAll(f.received(DAD)));
        // Refusing sends type 4 and sets the stored rlsFlag to 2.
        assertEquals(4, answer.get(0).notificationType);
        assertEquals(2, dad.get("rlsFlag").getAsInt());
    }
}
