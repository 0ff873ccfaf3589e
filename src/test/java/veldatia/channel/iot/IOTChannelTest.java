/*
 * Runs MyApplication's start under Robolectric and checks that the IoT channel it opens supplies
 * the screen session id, and that an account change registers that id with the cloud over HTTP. A
 * local HttpServer records the screen_id header of each register request. Its address goes into
 * the app's meta-data under AIOTHttpManager.SERVER_HOST, so the app's requests reach it. The main
 * looper is idled until each asynchronous step shows its result.
 */
package veldatia.channel.iot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obbetia.aiot.client.account.AccountInterface;
import com.obbetia.weexbase.JsPage;
import com.selsarix.MainLooper;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.tvpi.MyApplication;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.sollera.aiotlib.common.http.AIOTHttpManager;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The IoT channel as the app's start opens it: through the channel service the app declares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class IOTChannelTest {

    @After
    public void tearDown() {
        // Clears JsPage state after each test, so the next app start finds none left over.
        JsPage.tearDown();
    }

    @Test
    public void theAppsStartGetsItsScreenIdFromTheChannelAndRegistersWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> registered = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port; the real one is read back through getAddress.
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each register request adds its screen_id header and gets a 200 JSON reply with code 0.
        cloud.createContext("/iot/screen/register", exchange -> {
            registered.add(exchange.getRequestHeaders().getFirst("screen_id"));
            byte[] body = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cloud.start();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(AIOTHttpManager.SERVER_HOST, "http://127.0.0.1:" + cloud.getAddress().getPort());
        try {
            // Both must hold: the channel exists and the screen SID has been stored.
            MainLooper.idleUntil(() -> IOTChannel.mananger.getChannel() != null && AiotAppData.getInstance().getScreenSID() != null);
            String sid = IOTChannel.mananger.getChannel().getSessionManager().getMySession().getId();
            // The stored screen SID is the id of the channel session's own session.
            assertEquals(sid, AiotAppData.getInstance().getScreenSID());

            SelsarixUserInfo user = new SelsarixUserInfo();
            user.open_id = "open-1";
            user.accessToken = "token-1";
            UserInfoCenter.getInstance().setSelsarixUserInfo(user);
            Thread.sleep(150);
            // The account-change broadcast, after a user is set, is what sends the register
            // request.
            app.sendBroadcast(new Intent(AccountInterface.ACCOUNT_CHANGED));
            MainLooper.idleUntil(() -> !registered.isEmpty());
            assertEquals(sid, registered.get(0));
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound.
            cloud.stop(0);
        }
    }
}
