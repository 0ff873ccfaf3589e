/*
 * Drives the client API of AiotLibSDK against the service and loopback cloud that AiotTestBase
 * sets up, asserting on the lines the Events listener records. Every test starts the service as a
 * phone and connects a user, or none, before it calls the SDK. awaitLine matches by prefix, so an
 * expected line may be only the start of a longer one.
 */
package com.sollera.aiotlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events pushed to the client's ReceiveListener; the raw resource API JS uses.
 */
@RunWith(RobolectricTestRunner.class)
public class AiotLibSDKTest extends AiotTestBase {

    @Test
    public void accountChangeIsPushedToTheReceiveListener() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        // Reports an account change to a different user; the listener must then record an
        // "account" line.
        AiotLibSDK.getDefault().getAccountImp().onAccountChange(true, account("user-2"));
        events.awaitLine("account");
    }

    @Test
    public void rawResourceCallsAnswerThroughTheListener() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        AiotLibSDK sdk = AiotLibSDK.getDefault();
        // The add and the list both answer through onHttpCallBack with code 0, and the list
        // carries the family shown.
        sdk.controlObject("add_family", "", "{\"family_name\":\"Home\"}");
        events.awaitLine("http add_family 0");
        sdk.requireResource("family_list");
        events.awaitLine("http family_list 0 [{\"family_id\":\"family1\",\"family_name\":\"Home\",\"is_current\":true}]");
    }

    @Test
    public void watchTakesOneNameOrAJsonArrayUntilCancelled() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        AiotLibSDK sdk = AiotLibSDK.getDefault();
        // Watching here takes one bare name, while cancelling takes a JSON array of names; an add
        // made while watching pushes a new home_status line.
        sdk.watch_resources("home_status");
        events.awaitLine("http home_status 0 []");
        sdk.controlObject("add_family", "", "");
        events.awaitLine("http home_status 0 [{");

        // After the cancel, a second add still answers, but the home_status count stays at 2: one
        // line from the watch and one after the first add.
        sdk.cancel_watch_resources("[\"home_status\"]");
        sdk.controlObject("add_family", "", "");
        events.awaitLine("http add_family 0 {\"device_id\":\"\",\"status\":\"\"}");
        waitFor("second add", () -> events.lines.stream().filter(l -> l.startsWith("http add_family")).count() == 2);
        assertEquals(2, events.lines.stream().filter(l -> l.startsWith("http home_status")).count());
    }

    @Test
    public void requestsOfALoggedOutAccountAreRefused() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        // Connecting with no user hands over a null account, so the request must get code -2 and
        // never a 0.
        connect(AiotLibSDK.Platform.PHONE, null);
        AiotLibSDK.getDefault().requireResource("device_list");
        events.awaitLine("http device_list -2");
        assertFalse(events.has("http device_list 0"));
    }
}
