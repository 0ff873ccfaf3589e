/*
 * Tests AccountManager on top of the app's own login. An AccountServer is reached through the
 * "tvpi.account.url" property, and a listener added in setUp records whether hasLogin is true at
 * each change the manager passes on. The first test signs in through LoginActivity and out through
 * logout, waiting on those records. The second sets a user directly in UserInfoCenter and checks
 * how AccountInfo takes its avatar and token from it.
 */
package com.selsarix.tvpi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.obbetia.weexbase.JsPage;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.tvpi.MyApplication;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.server.AccountServer;
import veldatia.channel.iot.IOTChannel;

/** The account as the Weex and AIoT layers reach it: through AccountManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UserApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;
    private AccountManager accounts;
    /** What AccountManager's listener saw at each change it passed on. */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        // Bindings to the IOT main service action return false, so the application does not depend
        // on that service.
        shadowOf(app).declareActionUnbindable(IOTChannel.ACTION_MAIN_SERVICE);
        server = new AccountServer();
        System.setProperty("tvpi.account.url", server.url());
        accounts = AccountManager.getIntance(app);
        // hasLogin is read when the listener is called, so each entry records the state the
        // manager reports at the moment of that change.
        accounts.add(() -> changes.add(accounts.hasLogin() ? "signed in" : "signed out"));
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tvpi.account.url");
        JsPage.tearDown();
    }

    @Test
    public void signingInAndOutThroughTheAppReachesTheAccountListeners() throws Exception {
        assertFalse(accounts.hasLogin());
        assertNull(accounts.getAccountInfo());
        accounts.gotoLogin();
        // gotoLogin is expected to start LoginActivity. The intent it started is reused below to
        // build that activity.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Thread.sleep(150);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText("13800003333");
        activity.findViewById(R.id.login_button).performClick();
        MainLooper.idleUntil(() -> changes.contains("signed in"));
        AccountInfo info = accounts.getAccountInfo();
        // The server derives the user id from the phone number: "13800003333" becomes
        // "open-13800003333".
        assertEquals("open-13800003333", info.user_id);
        // The token in AccountInfo is the access token that UserInfoCenter holds after the login.
        assertEquals(UserInfoCenter.getInstance().getAccessToken(), info.token);

        Thread.sleep(150);
        String token = info.token;
        accounts.logout();
        // Waits for two things: the listener has seen the sign-out, and the server no longer maps
        // the old token to a user. Together these show logout reached both the app and the server.
        MainLooper.idleUntil(() -> changes.contains("signed out") && server.userOf(token) == null);
        assertNull(accounts.getAccountInfo());
    }

    @Test
    public void aUserWithNoAvatarGetsTheIconOfTheirGender() {
        SelsarixUserInfo user = new SelsarixUserInfo();
        user.open_id = "open-1";
        user.accessToken = "token-9";
        user.gender = 2;
        // The assertions below rely on UserInfoCenter keeping this very object. Later edits to
        // gender and avatar show up in the next getAccountInfo without setting the user again.
        UserInfoCenter.getInstance().setSelsarixUserInfo(user);
        assertTrue(accounts.hasLogin());
        // With no avatar set, gender 2 gives "USER_ICON_FEMALE" and gender 0 gives
        // "USER_ICON_MALE". Once an avatar URL is set, it is returned instead of the icon.
        assertEquals("USER_ICON_FEMALE", accounts.getAccountInfo().avatar);
        assertEquals("token-9", accounts.getAccountInfo().token);

        user.gender = 0;
        assertEquals("USER_ICON_MALE", accounts.getAccountInfo().avatar);
        user.avatar = "https://avatar.example/1.png";
        assertEquals("https://avatar.example/1.png", accounts.getAccountInfo().avatar);
    }
}
