/*
 * Shared setup for the video-call tests. The constructor gives the tests a fresh event bus, points
 * the "tvpi.content.url" property at a new content server and initialises the app's helpers. It
 * then registers seven accounts and puts the TV fields and the call state in place. signIn
 * installs a user built from one account and starts VideoCallManager. After that, tests seed
 * contacts, exchange custom notifications through the cloud, take started activities with next()
 * and lay out list rows with row(). close shuts the server and clears the property.
 */
package com.selsarix.tvpi.module.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.selsarix.MainLooper;
import com.selsarix.publib.PublibHelper;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.util.AVChatState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.nim.NimCloud;
import standin.server.ContentServer;

/** What the video-call tests share: the contacts server, the IM/AV cloud and the accounts. */
final class VideoCallFixture implements AutoCloseable {
    /**
     * Open ids; the cloud addresses devices by these and they match each account's yxOpenId.
     */
    static final String ME = "yx-me", MUM = "yx-mum", DAD = "yx-dad", TV = "yx-tv";

    final Application app = RuntimeEnvironment.getApplication();
    final ContentServer server = new ContentServer();
    final NimCloud cloud = NimCloud.start();

    VideoCallFixture() {
        MainLooper.newEventBus();
        // Carries this server's url; close() clears it again.
        System.setProperty("tvpi.content.url", server.url());
        RepositoryKit.setContext(app);
        PublibHelper.init(app);
        UserInfoCenter.getInstance().init(app);
        // Each account has a register code and a numeric id, e.g. DAD is 10000004 with id 4; the
        // tests' expected codes and missed-call ids come from this table.
        account(ME, "10000001", 1, "mobile");
        account(MUM, "10000002", 2, "mobile");
        account(DAD, "10000004", 4, "mobile");
        JsonObject tv = account(TV, "10000003", 3, "tv");
        // The TV record is edited after it is added, giving it channelSize "6" and home care on
        // the server.
        tv.addProperty("channelSize", "6");
        tv.addProperty("isSupportHomeCare", true);
        account("yx-aunt", "10000005", 5, "mobile");
        account("yx-uncle", "10000006", 6, "mobile");
        account("yx-son", "10000007", 7, "pad");
        // Clears the chatting flag and calls receiveTimeout, so the call state does not carry over
        // from an earlier test.
        AVChatState.getInstance().setAVChatting(false);
        VideoCallManager.getInstance().receiveTimeout();
    }

    /**
     * Returns the server's record, so later edits to it show in what the server holds.
     */
    private JsonObject account(String openId, String code, long id, String type) {
        return server.addAccount(code, id, openId, type);
    }

    /** Signs this account in, as the app finds it on start, and starts the app's video calls. */
    void signIn(String openId) {
        // A linear search by yxOpenId with no break, so a later match would win. An unknown id
        // leaves account null, Gson then yields null for yunxin, and the next line throws a
        // NullPointerException.
        JsonObject account = null;
        for (JsonObject a : server.accounts.values()) {
            if (a.get("yxOpenId").getAsString().equals(openId)) {
                account = a;
            }
        }
        SelsarixUserInfo user = new SelsarixUserInfo();
        // The access token is built from the open id, e.g. "token-yx-me".
        user.accessToken = "token-" + openId;
        user.yunxin = new Gson().fromJson(account, YunXinUserInfo.class);
        user.yunxin.yxThirdToken = "yxtoken";
        UserInfoCenter.getInstance().setSelsarixUserInfo(user);
        // Maps the token to the register code, so the server can tell whose contacts a request
        // concerns.
        server.owners.put(user.accessToken, user.yunxin.yxRegisterCode);
        VideoCallManager.getInstance().init(app);
        // Runs the tasks the manager's start posted before the test goes on.
        idle();
    }

    String token() {
        return UserInfoCenter.getInstance().getAccessToken();
    }

    /** Puts the account in the signed-in user's contacts. */
    JsonObject contact(String openId, int rlsFlag, String remark) {
        for (JsonObject a : server.accounts.values()) {
            if (a.get("yxOpenId").getAsString().equals(openId)) {
                return server.addContact(token(), a.get("yxRegisterCode").getAsString(), rlsFlag, remark);
            }
        }
        throw new IllegalArgumentException(openId);
    }

    /** The bodies of the custom notifications that reached the account's device. */
    List<CustomNotificationContent> received(String openId) {
        List<CustomNotificationContent> list = new ArrayList<>();
        // The tests rely on each call returning only notifications not yet taken, so a second call
        // sees only later ones.
        for (CustomNotification n : cloud.take(openId)) {
            list.add(new Gson().fromJson(n.getContent(), CustomNotificationContent.class));
        }
        return list;
    }

    /** Another account sends this body to the signed-in one. */
    void send(String from, int type, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("notificationType", type);
        body.addProperty("yxOpenId", from);
        body.addProperty("yxRegisterCode", code(from));
        // Accounts are keyed by register code; the account id goes out as a string, e.g. "4" for
        // DAD.
        body.addProperty("yxAccountId", server.accounts.get(code(from)).get("yxAccountId").getAsString());
        // A null message is written as a JSON null.
        body.addProperty("message", message);
        cloud.send(from, UserInfoCenter.getInstance().getYunXinUserInfo().yxOpenId, body.toString());
        // Drains the looper so the app has reacted before the test checks anything.
        idle();
    }

    String code(String openId) {
        for (JsonObject a : server.accounts.values()) {
            if (a.get("yxOpenId").getAsString().equals(openId)) {
                return a.get("yxRegisterCode").getAsString();
            }
        }
        // Null when no account has this open id.
        return null;
    }

    /** The row at this position, once the list is laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out at 1080×1920, so the RecyclerView binds the rows that fit. A
        // position outside that area has no holder, and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle() {
        // Runs only tasks already due on the main looper; delayed ones need the clock advanced, as
        // idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen of the app to start others from. */
    Activity host() {
        // A bare Activity taken through its lifecycle, so app screens can be started from a real
        // activity context.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity the app asked for last. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Throws with the intent actually started when nothing started or another screen did,
        // instead of building the wrong activity.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + " instead of " + type.getSimpleName());
        }
        // Builds the requested activity from that intent and takes it through its start-up
        // lifecycle.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Override
    public void close() {
        server.close();
        System.clearProperty("tvpi.content.url");
    }
}
