/*
 * Feeds cloud pushes into AIOTSSClientService as IM messages on the TV platform and checks where
 * each one goes. A voice device-sync push reaches the client as a receive event and reaches the
 * speaker as a broadcast carrying the cloud's answer. A push with no event name is still accepted.
 * A device status push updates the device for the client and is forwarded to the TV home package
 * as a started service. The push helper builds a fresh service for each message and delivers it
 * through startCommand.
 */
package com.sollera.aiotlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import veldatia.channel.iot.ss.SSChannelClient;
import veldatia.channel.iot.ss.channel.im.IMMessage;

/**
 * Cloud pushes taken in over the IoT channel, the voice speaker's device sync, and the
 * native callbacks they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class AIOTSSClientServiceTest extends AiotTestBase {

    /**
     * The message rides in the intent extra the channel client uses, and startCommand runs the
     * service on that intent.
     */
    private void push(String id, String content) {
        Intent intent = new Intent(app, AIOTSSClientService.class)
                .putExtra(SSChannelClient.EXTRA_IM_MESSAGE, new IMMessage(id, content));
        Robolectric.buildService(AIOTSSClientService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the first recorded broadcast with that action, or null until one has been sent;
     * waitFor polls this.
     */
    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void voiceDeviceSyncPushReachesTheClientAndTheSpeaker() throws Exception {
        startService(AiotLibSDK.Platform.TV);
        connect(AiotLibSDK.Platform.TV, "user-1");
        // The speaker's broadcast carries the answer's baidu_result field as its data extra.
        cloudAnswers.put("/iot/voice/device-sync", "{\"code\":\"0\",\"baidu_result\":\"devices-synced\"}");

        // Here the push's data field is itself a JSON string, which reaches the client as {}.
        push("m1", "{\"id\":\"e1\",\"event\":\"voice-devices-sync\",\"data\":\"{}\"}");
        events.awaitLine("receive voice-devices-sync {}");
        waitFor("speaker broadcast", () -> broadcast("com.obbetia.srtnj.lafite.dueros.callback.action") != null);
        Bundle extras = broadcast("com.obbetia.srtnj.lafite.dueros.callback.action").getExtras();
        assertEquals(7, extras.getInt("cmd"));
        assertEquals("devices-synced", extras.getString("data"));
    }

    @Test
    public void aPushWithoutAnEventIsTakenIn() throws Exception {
        startService(AiotLibSDK.Platform.TV);
        connect(AiotLibSDK.Platform.TV, "user-1");
        AIOTSSClientService service = Robolectric.buildService(AIOTSSClientService.class).create().get();
        // A message without an event field still returns true, so it counts as taken in.
        assertTrue(service.handleIMMessage(new IMMessage("m3", "{\"id\":\"e3\",\"data\":\"{}\"}"), null));
    }

    @Test
    public void deviceStatusPushUpdatesTheDeviceForTheClientAndTheTvHome() throws Exception {
        startService(AiotLibSDK.Platform.TV);
        connect(AiotLibSDK.Platform.TV, "user-1");
        AiotLibSDK.getDefault().getFamilyImp().addFamily(new Answer());
        AiotLibSDK.getDefault().getDeviceImpl().bindDevice("lamp-1", "", Collections.emptyMap(), new Answer());
        // Waits until the device list holding lamp-1 has loaded, so that the status push below
        // finds the device.
        events.awaitLine("http device_list 0 [{\"device_id\":\"lamp-1\"");

        // Unlike the sync push, data here is a JSON object, not a string.
        push("m2", "{\"event\":\"device-status-updated\",\"data\":{\"device_id\":\"lamp-1\",\"status\":{\"power\":\"off\"}}}");
        events.awaitLine("object device lamp-1 {\"device_id\":\"lamp-1\"");
        waitFor("home plugin", () -> {
            Intent started;
            // Each poll drains the started services, looking for the home package's DEVICE_STATUS
            // intent. Its PUSH_DATA holds the status as escaped JSON, which is why the match has
            // backslashes.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if ("com.ccos.tvlauncher".equals(started.getPackage())
                        && "DEVICE_STATUS".equals(started.getBundleExtra("msg").getString("PUSH_TYPE"))) {
                    return started.getBundleExtra("msg").getString("PUSH_DATA").contains("\\\"power\\\":\\\"off\\\"");
                }
            }
            return false;
        });
    }
}
