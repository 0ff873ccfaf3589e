/*
 * Tests the server-sent-events module against a local com.sun HttpServer. serve writes the given
 * event-stream text once, then holds the response open until tearDown counts down the latch or 10
 * seconds pass. The client therefore sees a live but quiet stream rather than the end of the body.
 * Each test inits the module with the stream URL and a JS callback, then reads maps in order:
 * OPEN, one map per retry, comment or event, and CLOSED after destroy.
 */
package com.obbetia.weexbase.module.ssePush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbetia.weexbase.JsPage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An event-stream server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SSEPushTest {
    /**
     * There is one latch per test instance, and counting it down frees the handler thread that is
     * holding the response open.
     */
    private final CountDownLatch mDone = new CountDownLatch(1);
    private HttpServer mServer;

    private String serve(String stream) throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/events", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
            // A length of 0 selects chunked transfer, so the body can be written without knowing
            // its size and the connection stays open.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(stream.getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                // The handler blocks here to keep the stream open without sending more data.
                mDone.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // test over
            }
            exchange.close();
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/events";
    }

    @After
    public void tearDown() {
        JsPage.tearDown();
        // The latch is released before stop so the handler closes its exchange; stop(0) then does
        // not wait.
        mDone.countDown();
        mServer.stop(0);
    }

    @Test
    public void eventsOfTheStreamReachJsUntilDestroy() throws Exception {
        // The stream holds a retry field, a comment line, and one event with two data lines, ended
        // by a blank line.
        String url = serve("retry: 5000\n: hello\nevent: status\ndata: on\ndata: line2\n\n");
        JsPage.setUp();
        SSEPush push = (SSEPush) JsPage.open().getModule("weexSsePush");
        JsPage.Callback callback = new JsPage.Callback();
        push.init(url, 30, callback);

        assertEquals("OPEN", callback.nextMap().get("state"));
        Map<String, Object> retry = callback.nextMap();
        assertEquals("RETRY_TIME", retry.get("state"));
        // The retry time is delivered as a Long, so the assertion compares with 5000L.
        assertEquals(5000L, retry.get("retryTime"));
        Map<String, Object> comment = callback.nextMap();
        assertEquals("COMMENT", comment.get("state"));
        assertEquals("hello", comment.get("comment"));
        Map<String, Object> message = callback.nextMap();
        assertEquals("MESSAGE", message.get("state"));
        assertEquals("status", message.get("event"));
        // The data lines of one event are joined with a newline.
        assertEquals("on\nline2", message.get("message"));

        push.destroy();
        assertEquals("CLOSED", callback.nextMap().get("state"));
        assertTrue(callback.isEmpty());
    }

    @Test
    public void aRetryTimeFromTheServerDoesNotCutAQuietStream() throws Exception {
        // The server asks for a 200 ms retry, much shorter than the one-second quiet spell below.
        String url = serve("retry: 200\ndata: first\n\n");
        JsPage.setUp();
        SSEPush push = (SSEPush) JsPage.open().getModule("weexSsePush");
        JsPage.Callback callback = new JsPage.Callback();
        push.init(url, 30, callback);
        assertEquals("OPEN", callback.nextMap().get("state"));
        assertEquals("RETRY_TIME", callback.nextMap().get("state"));
        assertEquals("first", callback.nextMap().get("message"));

        Thread.sleep(1000);
        // An empty callback after a second of silence shows that no close or reopen was reported
        // while the stream sat idle.
        assertTrue(callback.isEmpty());
        push.destroy();
    }

    @Test
    public void aSecondInitKeepsTheStreamButTakesTheNewCallback() throws Exception {
        String url = serve("data: first\n\n");
        JsPage.setUp();
        SSEPush push = (SSEPush) JsPage.open().getModule("weexSsePush");
        JsPage.Callback first = new JsPage.Callback();
        push.init(url, 30, first);
        assertEquals("OPEN", first.nextMap().get("state"));
        assertEquals("first", first.nextMap().get("message"));

        JsPage.Callback second = new JsPage.Callback();
        // Same URL again: no new OPEN is read, and later states go only to the new callback.
        push.init(url, 30, second);
        push.destroy();
        assertEquals("CLOSED", second.nextMap().get("state"));
        // The replaced callback gets nothing, not even CLOSED.
        assertTrue(first.isEmpty());
    }
}
