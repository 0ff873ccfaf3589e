/*
 * Sends custom notifications through NotificationImpl to NimCloud, which records what each account
 * receives, and idles the main looper so the callback runs. The first test reads the sent
 * notification back with Gson as CustomNotificationContent, to check the fields a receiver parses.
 * The second test checks the failure path when no account is signed in.
 */
package com.selsarix.yunxin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.selsarix.smartscreen.data.videocall.CustomNotificationContent;
import com.selsarix.yunxin.INotification;
import com.selsarix.yunxin.notification.NotificationContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.nim.NimCloud;

@RunWith(RobolectricTestRunner.class)
public class NotificationImplTest {

    /**
     * Counts successes and keeps every failure, so a test can tell whether the callback ran and
     * how.
     */
    private static class Result implements INotification.Callback {
        final List<Throwable> failures = new ArrayList<>();
        int successes;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailed(Throwable e) {
            failures.add(e);
        }
    }

    @Test
    public void aNotificationReachesTheAccountAsTheBodyTheReceiversRead() {
        NimCloud cloud = NimCloud.start();
        // NIMClient is initialised with the sender "yx-me", which the sent notification must carry
        // as its from-account.
        NIMClient.init(RuntimeEnvironment.getApplication(), new LoginInfo("yx-me", "t"), null);
        NotificationContent content = new NotificationContent();
        content.setNotificationType(6);
        content.setYxAccountId("1");
        content.setYxRegisterCode("10000001");
        content.setYxOpenId("yx-me");
        // A muteMessage of 1 must come back as the string "1" in the body's message field.
        content.setMuteMessage(1);
        Result result = new Result();

        new NotificationImpl().sendNotification("yx-mum", content, result);
        // The send completes through the main looper, so the looper is idled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, result.successes);
        CustomNotification sent = cloud.take("yx-mum").get(0);
        assertEquals("yx-me", sent.getFromAccount());
        // The push text is the register code, 10000001 here, followed by the fixed invitation
        // text.
        assertEquals("10000001邀请你进行视频通话", sent.getApnsText());
        CustomNotificationContent body = new Gson().fromJson(sent.getContent(), CustomNotificationContent.class);
        assertEquals(6, body.notificationType);
        assertEquals("1", body.yxAccountId);
        assertEquals("10000001", body.yxRegisterCode);
        assertEquals("yx-me", body.yxOpenId);
        assertEquals("1", body.message);
    }

    @Test
    public void withNobodySignedInTheSendFails() {
        // Signing in null leaves NimCloud with no account.
        NimCloud.start().signIn(null);
        NotificationContent content = new NotificationContent();
        content.setNotificationType(5);
        Result result = new Result();

        new NotificationImpl().sendNotification("yx-mum", content, result);
        // A second send with a null callback must not throw; only the first send's result is
        // inspected.
        new NotificationImpl().sendNotification("yx-mum", content, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The first failure's message must contain 1000.
        assertTrue(result.failures.get(0).getMessage().contains("1000"));
    }
}
