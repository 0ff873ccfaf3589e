/*
 * Signs in through LoginActivity against an AccountServer and checks what UserInfoCenter keeps:
 * the token the server issued, the user still present after init runs again, the broadcast sent on
 * an account change, and that logout drops the token both here and on the server. setUp sets the
 * tvpi.account.url property and then initialises PublibHelper and UserInfoCenter; tearDown clears
 * the property. Replies arrive asynchronously, so the tests wait with MainLooper.idleUntil rather
 * than asserting straight after a click.
 */
package com.selsarix.tvpi.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.selsarix.MainLooper;
import com.selsarix.publib.PublibHelper;
import com.selsarix.tvpi.module.videocall.manager.LogoutHelp;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;

    @Before
    public void setUp() {
        server = new AccountServer();
        System.setProperty("tvpi.account.url", server.url());
        PublibHelper.init(app);
        UserInfoCenter.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tvpi.account.url");
    }

    /**
     * Starts LoginActivity the way the app does and builds it from the recorded intent. It then
     * fills in the mobile number and a fixed password and taps login. It does not wait for the
     * reply, so callers must idle until the effects show.
     */
    private LoginActivity signIn(String mobile) {
        LoginActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_password)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void signInKeepsTheUserAcrossRestartsAndTellsTheAccountChange() {
        List<Intent> changes = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter("com.elraro.user.account_changed"));

        LoginActivity activity = signIn("13800001111");
        // Waits for both the activity finishing and the account-changed broadcast, since the two
        // may not arrive in the same looper pass.
        MainLooper.idleUntil(() -> activity.isFinishing() && !changes.isEmpty());

        String token = UserInfoCenter.getInstance().getAccessToken();
        assertEquals("13800001111", server.userOf(token));
        // Calling init again reloads the user from what was stored, the same as an app restart, so
        // the asserts below test what was kept rather than what is in memory.
        UserInfoCenter.getInstance().init(app);
        assertTrue(UserInfoCenter.getInstance().isLogin());
        assertEquals("open-13800001111", UserInfoCenter.getInstance().getSelsarixUserInfo().open_id);
        assertEquals(token, UserInfoCenter.getInstance().getSelsarixUserInfo().getAccessToken());
    }

    @Test
    public void aSignInWithNoAnswerLeavesTheUserSignedOut() {
        // The server is closed first, so the login request gets no answer and takes the failure
        // path.
        server.close();
        LoginActivity activity = signIn("13800001111");
        MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败:"));
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoCenter.getInstance().isLogin());
        // After a failed sign-in the token reads as an empty string, not null.
        assertEquals("", UserInfoCenter.getInstance().getAccessToken());
    }

    @Test
    public void logoutDropsTheTokenHereAndAtTheServer() {
        LoginActivity activity = signIn("13800002222");
        MainLooper.idleUntil(activity::isFinishing);
        String token = UserInfoCenter.getInstance().getAccessToken();

        // logout clears the local login at once, so the next assert runs without idling. Only the
        // server side is waited for.
        LogoutHelp.logout();

        assertFalse(UserInfoCenter.getInstance().isLogin());
        MainLooper.idleUntil(() -> server.userOf(token) == null);
        // Running init again proves the logout was stored and not only held in memory.
        UserInfoCenter.getInstance().init(app);
        assertFalse(UserInfoCenter.getInstance().isLogin());
    }
}
