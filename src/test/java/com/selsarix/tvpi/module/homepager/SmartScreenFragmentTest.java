package com.selsarix.tvpi.module.homepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonParser;
import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.tvpi.MainActivity;
import com.selsarix.tvpi.module.app.AppHomeActivity;
import com.selsarix.tvpi.module.homepager.view.CustomBottomSheetBehavior;
import com.selsarix.tvpi.module.live.LiveActivity;
import com.selsarix.tvpi.module.local.LocalActivity;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.ContactsListActivity;
import com.selsarix.tvpi.module.videocall.HomeMonitorActivity;
import com.selsarix.tvpi.module.newmovie.MovieHomeActivity;
import com.selsarix.tvpilib.R;
import com.veldatia.skymirror.sdk.capture.MirManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SmartScreenFragmentTest {
    private TvStandIns standIns;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        Repository.get(DeviceRepository.class).saveDevice(SSConnectManager.getInstance().getDevices().get(0));
        for (int i = 1; i <= 5; i++) {
            standIns.content.addAccount("10" + i, i, "yx-" + i, "phone");
            standIns.content.addContact(TvStandIns.TOKEN, "10" + i, i == 2 ? 0 : 1, "亲人" + i);
        }
        // One recommendation list titled "热播" with tag 5 and a single video. Its title shows on
        // the sheet's fourth row.
        standIns.content.recommendLists = JsonParser.parseString("[{\"title\":\"热播\",\"tag_id\":5,\"video_list\":"
                + "[{\"id\":\"album-1\",\"title\":\"长安\",\"score\":\"9.0\"}]}]").getAsJsonArray();
        Map<String, Object> app = new HashMap<>();
        app.put("appName", "影视");
        app.put("pkgName", "com.tv.video");
        standIns.tv.apps.add(app);
    }

    @After
    public void tearDown() {
        // Tests that destroy the activity themselves set controller to null, so it is not
        // destroyed twice here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        standIns.close();
        MirManager.instance().stopMir();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static RecyclerView sheet(Activity activity) {
        // The sheet's RecyclerView. The function grid is the list_with_arrow inside its first
        // child.
        return activity.findViewById(R.id.rv_smart_screen);
    }

    private static RecyclerView grid(Activity activity) {
        return sheet(activity).getChildAt(0).findViewById(R.id.list_with_arrow);
    }

    @Test
    public void theHomePageReconnectsTheHistoryTvAndShowsItsStrips() {
        MainActivity activity = open();
        // Waits until the TV is connected, the app strip in the third row holds the one TV app,
        // and the sheet has all four rows.
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().isConnected()
                && sheet(activity).getChildAt(2) != null && ((RecyclerView) sheet(activity).getChildAt(2).findViewById(R.id.rv_app)).getChildCount() == 1
                && sheet(activity).getChildCount() == 4);

        assertEquals("客厅电视", ((TextView) activity.findViewById(R.id.tv_device_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.iv_power).isEnabled());
        // The sheet is expanded when the page opens.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, CustomBottomSheetBehavior.from(sheet(activity)).getState());
        assertEquals(8, grid(activity).getAdapter().getItemCount());
        RecyclerView contacts = sheet(activity).getChildAt(1).findViewById(R.id.rv_contacts);
        // Four contacts, not five, because the status-0 contact "亲人2" is not listed.
        assertEquals(4, contacts.getAdapter().getItemCount());
        assertEquals("亲人1", ((TextView) contacts.getChildAt(0).findViewById(R.id.iv_contacts_name)).getText().toString());
        assertEquals("亲人3", ((TextView) contacts.getChildAt(1).findViewById(R.id.iv_contacts_name)).getText().toString());
        assertEquals("热播", ((TextView) sheet(activity).getChildAt(3).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anOfflineHistoryTvIsTriedAgainEveryTenSeconds() {
        // The history TV starts offline, and a callback counts history failures. After the first
        // failure, the TV is set online and ten seconds of main-looper time are run. The next
        // retry then connects it.
        standIns.tvs.setStatus(standIns.tv, 0);
        final int[] failures = {0};
        SSConnectManager.getInstance().addConnectCallback(new ConnectCallbackImpl() {
            @Override
            public void onHistoryFailure(ConnectEvent event) {
                failures[0]++;
            }
        });
        open();
        MainLooper.idleUntil(() -> failures[0] == 1);
        assertFalse(SSConnectManager.getInstance().isConnected());

        standIns.tvs.setStatus(standIns.tv, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().isConnected());
    }

    @Test
    public void leavingTheHomePageStopsItsConnectionCallback() throws Exception {
        // mCallbacks is SSConnectManager's private list of connection callbacks, read by
        // reflection. The count is compared with its value before opening, because the singleton
        // may already hold callbacks.
        Field field = SSConnectManager.class.getDeclaredField("mCallbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(SSConnectManager.getInstance());
        int before = callbacks.size();
        open();
        // Opening the page adds one callback, and destroying it removes exactly that one.
        assertEquals(before + 1, callbacks.size());
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        assertEquals(before, callbacks.size());
    }

    /**
     * Taps a grid cell, runs the main looper and takes the next started intent. It returns the
     * target class name, or the action when the intent names no component.
     */
    private String tapFunction(Activity activity, int position) {
        grid(activity).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
    }

    @Test
    public void theFunctionGridOpensItsScreens() {
        // Storage permission is granted before the page opens. The local media entry at position 4
        // is expected to open LocalActivity straight away.
        shadowOf(standIns.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = open();
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().isConnected() && grid(activity).getChildCount() == 8);

        assertEquals(MovieHomeActivity.class.getName(), tapFunction(activity, 1));
        assertEquals(LiveActivity.class.getName(), tapFunction(activity, 2));
        assertEquals(AppHomeActivity.class.getName(), tapFunction(activity, 3));
        assertEquals(LocalActivity.class.getName(), tapFunction(activity, 4));
    }

    @Test
    public void videoCallsNeedTheSignInAndHomeMonitorATvThatIsAContact() {
        // Camera and microphone are granted before opening, so the video-call entries are not held
        // up by permission requests.
        shadowOf(standIns.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity activity = open();
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().isConnected() && grid(activity).getChildCount() == 8);
        assertEquals(ContactsListActivity.class.getName(), tapFunction(activity, 5));

        // Home monitor needs the connected TV's active id "A1B2C3" to be a contact. The first tap
        // only shows a toast. After an account with that code is added as a status-1 contact, the
        // next tap opens HomeMonitorActivity.
        grid(activity).getChildAt(6).performClick();
        MainLooper.idleUntil(() -> "请先添加该设备为视频通话好友".equals(ShadowToast.getTextOfLatestToast()));
        standIns.content.addAccount("A1B2C3", 9, "yx-tv", "tv");
        standIns.content.addContact(TvStandIns.TOKEN, "A1B2C3", 1, "客厅");
        grid(activity).getChildAt(6).performClick();
        // peekNextStartedActivity waits without taking the intent, so getNextStartedActivity below
        // still finds it.
        MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeMonitorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the user cleared, the contacts entry at position 5 starts LoginActivity instead of
        // the contacts list.
        UserInfoCenter.getInstance().setSelsarixUserInfo(null);
        assertEquals(LoginActivity.class.getName(), tapFunction(activity, 5));
    }

    @Test
    public void theMessageBoardIsOpenedWithTheUserAndTheTv() {
        MainActivity activity = open();
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().isConnected() && grid(activity).getChildCount() == 8);
        grid(activity).getChildAt(7).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();

        assertEquals(activity.getPackageName(), board.getPackage());
        assertEquals("message_list", board.getStringExtra("intent_action"));
        assertEquals("open-1", board.getStringExtra("user_id"));
        assertEquals(TvStandIns.TOKEN, board.getStringExtra("token"));
        assertEquals("A1B2C3", board.getStringExtra("activeid"));
        assertEquals("app.jaltero.framework.activity.PageActivity",
                activity.getPackageManager().resolveActivity(board, 0).activityInfo.name);
    }

    @Test
    public void mirroringStartsOnTheTvOnceTheUserAllowsTheCapture() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) standIns.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MainActivity activity = open();
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().isConnected() && grid(activity).getChildCount() == 8);

        grid(activity).getChildAt(0).performClick();
        // Tapping mirror starts a screen-capture request for result. Answering it with RESULT_OK
        // lets mirroring start and a command be sent to the TV.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        standIns.awaitCommands(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MirManager.instance().isMirRunning());
        // The last command the TV received is expected to be START_MIRROR with the exact JSON
        // shown. The mirror cell's label then reads "镜像中".
        assertEquals("START_MIRROR {\"result\":false}", standIns.tv.received.get(standIns.tv.received.size() - 1));
        assertEquals("镜像中", ((TextView) grid(activity).getChildAt(0).findViewById(R.id.function_name)).getText().toString());
    }

    @Test
    public void withoutATvTheMirrorEntryAsksForOne() {
        // Deleting the history device leaves no TV to reconnect. Tapping mirror then shows a toast
        // and opens the connect dialog under the tag "ConnectDialogFragment2".
        Repository.get(DeviceRepository.class).deleteDevice(standIns.tv.lsid);
        MainActivity activity = open();
        MainLooper.idleUntil(() -> grid(activity).getChildCount() == 8);
        grid(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请先连接电视", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ConnectDialogFragment2") != null);
    }
}
