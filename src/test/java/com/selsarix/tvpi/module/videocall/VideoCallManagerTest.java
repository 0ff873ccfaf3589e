/*
 * Exercises the video-call module under Robolectric, in four cases. It checks how the entry
 * activity routes by sign-in state, and how an account signs in and is kicked out through an
 * AccountServer and the fixture's cloud. It also checks the toast shown for an incoming one-to-one
 * call and the engine configuration file written when the real application starts. Each test gets
 * a new VideoCallFixture in setUp and closes it in tearDown. UserInfoCenter is a singleton, so a
 * test that depends on its login state sets that state itself.
 */
package com.selsarix.tvpi.module.videocall;

import static com.selsarix.tvpi.module.videocall.VideoCallFixture.ME;
import static com.selsarix.tvpi.module.videocall.VideoCallFixture.MUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obbetia.weexbase.JsPage;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.MyApplication;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.manager.LogoutHelp;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallManagerTest {
    /**
     * Gives each test the app, a host context, the cloud, sign-in helpers and the notifications
     * each account received.
     */
    private VideoCallFixture f;

    @Before
    public void setUp() {
        f = new VideoCallFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void theEntryOpensTheContactsWhenSignedInAndTheLoginOtherwise() {
        // Clears the singleton's user so that the first start takes the signed-out route, whatever
        // an earlier test left in it.
        UserInfoCenter.getInstance().setSelsarixUserInfo(null);
        VideoCallIndexActivity.start(f.host());
        // The entry activity only routes: it finishes itself, and the next activity it starts must
        // be the login screen.
        VideoCallIndexActivity entry = f.next(VideoCallIndexActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(f.app).getNextStartedActivity().getComponent().getClassName());

        // After signing in, the same entry start must lead to the contacts list instead.
        f.signIn(ME);
        VideoCallIndexActivity.start(f.host());
        f.next(VideoCallIndexActivity.class);
        assertEquals(ContactsListActivity.class.getName(), shadowOf(f.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppSignsItsAccountInAndSignsOutWhenItIsUsedElsewhere() {
        // The server is closed by try-with-resources, and the property is cleared in finally, so
        // the property does not outlive the server.
        try (AccountServer accounts = new AccountServer()) {
            System.setProperty("tvpi.account.url", accounts.url());
            f.signIn(ME);
            assertEquals(ME, f.cloud.account());

            // A kick-out from the cloud side must sign the app out and bring up the login screen
            // once the looper has run.
            f.cloud.kickOut();
            VideoCallFixture.idle();

            assertFalse(UserInfoCenter.getInstance().isLogin());
            LoginActivity login = f.next(LoginActivity.class);

            // Signing in again hands the new account to the calls, without a restart.
            ((EditText) login.findViewById(R.id.login_mobile)).setText("10000001");
            // Clicks login with the typed number; idleUntil pumps the main looper until the login
            // activity finishes.
            login.findViewById(R.id.login_button).performClick();
            MainLooper.idleUntil(login::isFinishing);
            // Calls MUM from the new session; the first notification MUM received must then have
            // type 16.
            ContactsResp mum = new ContactsResp();
            mum.yxOpenId = MUM;
            MeetingCallActivity.startCall(f.app, new ContactsMulti(Collections.singletonList(mum)));
            f.next(MeetingCallActivity.class);
            VideoCallFixture.idle();
            assertEquals(16, f.received(MUM).get(0).notificationType);

            // Logging out through LogoutHelp must also clear the account that the cloud holds.
            LogoutHelp.logout();
            assertNull(f.cloud.account());
        } finally {
            System.clearProperty("tvpi.account.url");
        }
    }

    @Test
    public void aOneToOneCallFromAnOldAppIsAnsweredWithAHint() {
        // MUM calls this account one-to-one through the fixture's cloud; the latest toast must
        // equal the hint text exactly.
        f.signIn(ME);
        f.cloud.call(MUM);
        VideoCallFixture.idle();
        assertEquals("拨打方软件版本过低", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The Config annotation makes Robolectric create MyApplication itself, so the app's start-up
     * runs before the test body.
     */
    @Test
    @Config(application = MyApplication.class)
    public void theAppStartsItsVideoCallsWithItself() {
        // VideoCallManager.init ran in the app's start: the RTC engine's settings are in place.
        try {
            assertTrue(new java.io.File(f.app.getExternalFilesDir("nrtc_config"), "nrtc.cfg").exists());
        } finally {
            // Runs in finally, so JsPage is torn down for later tests even when the assertion
            // fails.
            JsPage.tearDown();
        }
    }
}
