/*
 * Drives TuringLinkApi over the SSE protocol with a listener that records each callback as a
 * string in a shared list. The test connects as "phone-1", sends one message to its own id and one
 * to an unknown target, then disconnects. After disconnecting it checks that a further send and a
 * second disconnect both return false. Delivery callbacks are awaited by polling the list, while
 * the final send's failure report is checked right away.
 */
package com.selsarix.turinglink.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TuringLinkApiTest {
    /**
     * A CopyOnWriteArrayList, because the listener may add entries from another thread while
     * awaitHeard reads the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Polls up to 500 times at 10 ms each, about five seconds. On failure, the assertion message
     * includes everything heard so far.
     */
    private void awaitHeard(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !heard.contains(event); i++) {
            Thread.sleep(10);
        }
        assertTrue(heard + " lacks " + event, heard.contains(event));
    }

    private final ITuringLinkListener listener = new ITuringLinkListener() {
        @Override
        public String appKey() {
            return "app-key";
        }

        @Override
        public String appSalt() {
            return "app-secret";
        }

        @Override
        public String host() {
            return "https://turinglink.test/";
        }

        @Override
        public void onTuringLinkStarted() {
            heard.add("started");
        }

        @Override
        public void onSendResult(boolean result, String targetId, String id, String event, String data) {
            heard.add("sent " + result + " " + targetId + " " + id);
        }

        @Override
        public void onReceivedTurningLinkMessage(String id, String event, String data) {
            heard.add("received " + id + " " + event + " " + data);
        }

        @Override
        public void onTuringLinkError(boolean type, String str) {
            heard.add("error " + str);
        }
    };

    @Test
    public void messagesGoThroughTheConnectionAndTheirDeliveryIsReported() throws Exception {
        TuringLinkApi link = new TuringLinkApi(RuntimeEnvironment.getApplication(), ETuringLinkProtocol.SSE, listener);
        assertTrue(link.connectServer("phone-1"));
        awaitHeard("started");
        assertTrue(link.isSeverConnected());
        assertEquals("phone-1", link.readUniqueID());

        // A message addressed to the connection's own id comes back through
        // onReceivedTurningLinkMessage, and its send is reported as true. A message to "tv-9" is
        // accepted by sendMessage but reported as not delivered.
        assertTrue(link.sendMessage("phone-1", "m1", "hello", "{}"));
        awaitHeard("received m1 hello {}");
        awaitHeard("sent true phone-1 m1");
        assertTrue(link.sendMessage("tv-9", "m2", "hello", "{}"));
        awaitHeard("sent false tv-9 m2");

        assertTrue(link.disconnect());
        assertFalse(link.isSeverConnected());
        assertFalse(link.sendMessage("phone-1", "m3", "hello", "{}"));
        assertTrue(heard.contains("sent false phone-1 m3"));
        assertFalse(link.disconnect());
    }
}
