/*
 * Runs the repository services against a local ContentServer and checks what each request returns,
 * what it stores locally and what it shows on failure. The server's address reaches the code
 * through the "tvpi.content.url" system property, which is set before RepositoryKit and
 * PublibHelper get the application. Each request is handed to await, which attaches a Result
 * callback and runs the main looper until that callback reports an outcome. setUp registers two
 * accounts that the tests use by number: 100200 is a "tv" account with account id 11, and 100300
 * is a "mobile" account with id 12.
 */
package com.selsarix.smartscreen.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsarix.MainLooper;
import com.selsarix.publib.PublibHelper;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.service.AppRepository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpi.base.BaseRepositoryCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.ContentServer;
import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.TVDeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private final VideoCallRepository contacts = Repository.get(VideoCallRepository.class);

    /** Keeps what a request ended with. */
    private static class Result<T> extends BaseRepositoryCallback<T> {
        T data;
        Throwable error;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailed(Throwable e) {
            // Runs BaseRepositoryCallback's own failure handling first and only then records the
            // error. Without the super call, that handling would be skipped.
            super.onFailed(e);
            error = e;
            done = true;
        }
    }

    /**
     * Attaching the callback is how the call reports back. MainLooper.idleUntil then runs queued
     * main-thread work until done turns true, so results posted to the main looper reach the
     * Result before it is read.
     */
    private static <T> Result<T> await(RepositoryCall<T> call) {
        Result<T> result = new Result<>();
        call.setCallback(result);
        MainLooper.idleUntil(() -> result.done);
        return result;
    }

    @Before
    public void setUp() {
        server = new ContentServer();
        // Set before any request is made so that requests reach this server. tearDown clears it so
        // a later test cannot point at a closed server.
        System.setProperty("tvpi.content.url", server.url());
        RepositoryKit.setContext(app);
        PublibHelper.init(app);
        // Arguments are registration code, account id, open id and device type. The tests trace
        // them back: code 100200 gives friendYxAccountId 11, and code 100300 gives yxOpenId
        // "open-mum" and is checked as friend "12".
        server.addAccount("100200", 11, "open-tv", "tv");
        server.addAccount("100300", 12, "open-mum", "mobile");
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tvpi.content.url");
    }

    @Test
    public void contactsAndRecommendationsComeFromTheServerAndStayLocally() {
        // The contact for token-1 points at code 100200. The returned entry combines the remark
        // given here with account id 11 from the account registered in setUp.
        server.addContact("token-1", "100200", 1, "客厅");
        JsonObject list = new JsonObject();
        list.addProperty("title", "热播");
        list.addProperty("tag_id", 7);
        list.add("video_list", new JsonArray());
        server.recommendLists.add(list);

        List<ContactsResp> friends = await(contacts.getContactsList("token-1")).data;
        assertEquals("客厅", friends.get(0).friendRemark);
        assertEquals(11, friends.get(0).friendYxAccountId);
        // Saving and then querying shows the list survives locally, read back through
        // queryContactsList.
        contacts.saveContactsList(friends);
        assertEquals("100200", contacts.queryContactsList().get(0).yxRegisterCode);

        List<VideoRecommendListModel> lists = await(Repository.get(MovieRepository.class).getRecommendList()).data;
        assertEquals(7, lists.get(0).tag_id);
        // Ten local nicknames are expected, a count that nothing put on the server in this test
        // supplies.
        assertEquals(10, contacts.getLocalNicknameList().size());
    }

    @Test
    public void aFriendRequestIsPendingUntilAgreedAndAnUnknownNumberIsRefused() {
        // Adding 100300 returns that account's open id, but the friendship stays pending: isFriend
        // with its account id "12" is false until agreeOrRefundAddContacts accepts it.
        YunXinUserInfo mum = await(contacts.addContacts("token-1", false, "100300", "妈妈")).data;
        assertEquals("open-mum", mum.yxOpenId);
        assertFalse(await(contacts.isFriend("token-1", "12")).data);
        assertNull(await(contacts.agreeOrRefundAddContacts("token-1", true, "12")).error);
        assertTrue(await(contacts.isFriend("token-1", "12")).data);
        assertNull(await(contacts.deleteContacts("token-1", "12")).error);
        assertTrue(await(contacts.getContactsList("token-1")).data.isEmpty());

        // An unregistered code fails. Its error message and the latest toast carry the same text.
        Result<YunXinUserInfo> unknown = await(contacts.addContacts("token-1", false, "999999", "x"));
        assertEquals("用户不存在", unknown.error.getMessage());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // pushToTv follows the account type from setUp: true for the "tv" account 100200 and false
        // for the "mobile" account 100300.
        assertTrue(await(contacts.pushToTv("100200")).data);
        assertFalse(await(contacts.pushToTv("100300")).data);
    }

    @Test
    public void aServerThatDoesNotAnswerIsReportedAsANetworkFailure() {
        // Closing the server before the request makes the connection fail. The error is a
        // ConnectException, a network toast is shown, and no contacts are stored locally.
        server.close();
        Result<List<ContactsResp>> result = await(contacts.getContactsList("token-1"));
        assertTrue(result.error instanceof java.net.ConnectException);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.queryContactsList().isEmpty());
    }

    @Test
    public void theHistoryDeviceIsForgottenOnlyWhenItIsTheOneUnbound() {
        DeviceRepository devices = Repository.get(DeviceRepository.class);
        assertNull(devices.queryHistoryDevice());
        // Saves one device as the history device. Deleting a different lsid leaves it in place,
        // and deleting its own lsid clears it.
        devices.saveDevice(new Device("lsid-1", new TVDeviceInfo("客厅电视", "Q5", "A1"), 1));

        devices.deleteDevice("lsid-2");
        Device history = devices.queryHistoryDevice();
        assertEquals("客厅电视", ((TVDeviceInfo) history.getInfo()).mNickName);
        assertEquals("A1", ((TVDeviceInfo) history.getInfo()).activeId);

        devices.deleteDevice("lsid-1");
        assertNull(devices.queryHistoryDevice());
        // The TV app list is expected to come back as an empty list here, not null.
        assertEquals(new ArrayList<>(), Repository.get(AppRepository.class).queryTvAppList());
    }
}
