/*
 * Drives the URL-opening module through a Weex instance under Robolectric and checks what reaches
 * the page's JS callback. Each test calls a module method and inspects the activity Android was
 * asked to start. It then sends the return URL back through returnTo, which the manifest routes to
 * CallbackActivity, and the last callback map holds the outcome. The QQMusic binder answers the
 * "hi" handshake and the encrypted request, so the module reports only after the verify or login
 * round trip comes back. Answers keeps every callback in order, so a test can check interim
 * statuses, final statuses and that nothing arrived early.
 */
package eeui.android.selsarixOpenURL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import eeui.android.selsarixOpenURL.lib.CallbackActivity;
import eeui.android.selsarixOpenURL.lib.qqmusic.QQMusicUrlExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelsarixOpenURLModuleTest {

    /** What the page's JS function received, in order. */
    static class Answers implements JSCallback {
        /**
         * Both invoke variants append here, so the size counts every callback whether or not it
         * was kept alive.
         */
        final List<Object> received = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            received.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            received.add(data);
        }

        Map<?, ?> last() {
            // Throws if nothing was received yet, and the cast assumes each payload the module
            // sends is a map.
            return (Map<?, ?>) received.get(received.size() - 1);
        }
    }

    /** QQ Music's API service: asks the caller to verify (code 5) or to log in (code 7) first. */
    static class QQMusic extends IQQMusicApi.Stub {
        /**
         * Code returned for the "hi" action; any other action gets -1.
         */
        final int hiCode;
        /**
         * When set, unregistering a listener throws DeadObjectException, as a remote process that
         * has died would.
         */
        boolean gone;

        QQMusic(int hiCode) {
            this.hiCode = hiCode;
        }

        @Override
        public Bundle execute(String action, Bundle params) {
            Bundle result = new Bundle();
            result.putInt("code", "hi".equals(action) ? hiCode : -1);
            return result;
        }

        @Override
        public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws android.os.RemoteException {
            Bundle result = new Bundle();
            result.putInt("code", 0);
            // Echoes the sent value with a prefix, so a test can tell the module passed on the
            // service's reply and not its own input: "secret-1" comes back as
            // "answer-to-secret-1".
            result.putString("encryptString", "answer-to-" + params.getString("encryptString"));
            callback.onReturn(result);
        }

        @Override
        public void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) throws android.os.RemoteException {
            if (gone) {
                throw new android.os.DeadObjectException();
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private SelsarixOpenURLModule module;

    @Before
    public void setUp() {
        // init has to run before the module is looked up by name from a new WXSDKInstance.
        SelsarixOpenURLModule.init(app);
        module = (SelsarixOpenURLModule) new WXSDKInstance(app).getModule(SelsarixOpenURLModule.MODULE_NAME);
    }

    /** The app opens the return URL as the other app would, and the manifest routes it. */
    private void returnTo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Fails here if the manifest does not route the URL to CallbackActivity, since building
        // the activity by hand would otherwise hide a routing mistake.
        assertEquals(CallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(CallbackActivity.class, intent).create();
        // Runs work the activity posted to the main looper, so the callback has fired before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void canOpenURL() {
        // vhome resolves to the app's own CallbackActivity (returnTo checks this), so it counts as
        // openable; a scheme nothing handles does not.
        assertTrue(module.canOpenURL("vhome://back"));
        assertFalse(module.canOpenURL("nothing-opens-this://x"));
    }

    @Test
    public void openURL() {
        Answers answers = new Answers();
        module.openURL("https://pay.example/start", "vhome://pay", answers);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("https://pay.example/start", started.getDataString());
        // "run" is sent as soon as the activity is started, before any return.
        assertEquals("run", answers.last().get("status"));

        returnTo("vhome://pay?order=7&state=paid");
        assertEquals("success", answers.last().get("status"));
        // The return URL's query parameters arrive as the data map: order=7&state=paid gives state
        // "paid".
        assertEquals("paid", ((Map<?, ?>) answers.last().get("data")).get("state"));
    }

    @Test
    public void openAction() {
        Answers answers = new Answers();
        module.openAction(JSON.parseObject("{\"packageName\":\"com.other.tv\",\"className\":\"com.other.tv.Player\","
                + "\"extras\":{\"channel\":\"5\"}}"), answers);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.other.tv", "com.other.tv.Player"), started.getComponent());
        assertEquals("5", started.getStringExtra("channel"));
        assertEquals("success", answers.last().get("status"));

        // From here Robolectric refuses activities that don't resolve, so an unknown action or an
        // uninstalled package makes the start fail and the module answer "error".
        shadowOf(app).checkActivities(true);
        module.openAction(JSON.parseObject("{\"action\":\"com.other.tv.NOT_THERE\"}"), answers);
        assertEquals("error", answers.last().get("status"));
        module.openAction(JSON.parseObject("{\"packageName\":\"com.not.installed\"}"), answers);
        assertEquals("error", answers.last().get("status"));
    }

    private String qqMusicUrl() {
        JSONObject p = new JSONObject();
        p.put("appId", "app-1");
        p.put("encryptString", "secret-1");
        // The JSON payload goes encoded in the p parameter; its appId and encryptString reappear
        // in the verify URL.
        return "qqmusic://auth?p=" + Uri.encode(p.toJSONString());
    }

    private void installQQMusic(QQMusic service) {
        // Binding to this action in this package hands the module the given QQMusic binder.
        Intent bind = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService").setPackage("com.tencent.qqmusic");
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.tencent.qqmusic", "QQMusicApiService"), service);
    }

    @Test
    public void qqMusicAuthorisationAfterVerifyingTheCaller() {
        installQQMusic(new QQMusic(5));
        Answers answers = new Answers();
        module.openURL(qqMusicUrl(), "vhome://qqmusic", answers);
        // Lets the bind and the "hi" call finish, so the verify or login activity has been
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        Uri verify = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("app-1", verify.getQueryParameter("appId"));
        assertEquals("secret-1", verify.getQueryParameter("encryptString"));
        assertTrue(answers.received.isEmpty());

        // The module supplied callbackUrl; cmd=verify&ret=0 reports a passed verification and lets
        // the encrypted request go ahead.
        returnTo(verify.getQueryParameter("callbackUrl") + "?cmd=verify&ret=0");
        assertEquals("success", answers.last().get("status"));
        JSONObject p = JSON.parseObject((String) ((Map<?, ?>) answers.last().get("data")).get("p"));
        assertEquals("answer-to-secret-1", p.getString("encryptString"));
        assertEquals(0, p.getIntValue("code"));
        // One callback in all: the success, with no earlier "run".
        assertEquals(1, answers.received.size());
    }

    @Test
    public void qqMusicLoginCancelled() {
        // Code 7 sends the user to log in rather than to verify.
        QQMusic qqMusic = new QQMusic(7);
        installQQMusic(qqMusic);
        Answers answers = new Answers();
        module.openURL(qqMusicUrl(), "vhome://qqmusic", answers);
        shadowOf(Looper.getMainLooper()).idle();

        // QQ Music has gone by the time the user cancels: the app still lets it and its receiver go
        qqMusic.gone = true;
        Uri login = shadowOf(app).getNextStartedActivity().getData();
        // qmlogin=0 is a cancelled login, which the module answers with error 10001.
        returnTo(login.getQueryParameter("callbackUrl") + "?qmlogin=0");
        assertEquals("error", answers.last().get("status"));
        assertEquals(10001, answers.last().get("errorCode"));
        // The service connection is still unbound even though unregistering threw.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(QQMusicUrlExecutor.ACTION_QMLOGIN)).isEmpty());
    }
}
