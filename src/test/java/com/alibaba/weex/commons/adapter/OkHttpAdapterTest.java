/*
 * Tests OkHttpAdapter against a local JDK HttpServer on a free port. The server records the
 * method, the token header and the body of each request and answers {"code":0}, with status 404
 * for /missing. The send helper turns the adapter's asynchronous onHttpFinish callback into a
 * blocking call through a latch. The tests cover the Sky-Handler header, which names files whose
 * contents go into the JSON body, and how error statuses and failed connections reach the
 * listener.
 */
package com.alibaba.weex.commons.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OkHttpAdapterTest {
    private HttpServer server;
    /**
     * Written on the server thread and read by the test after the latch. Each put overwrites, so
     * only the last request's values remain.
     */
    private final Map<String, String> received = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("token", exchange.getRequestHeaders().getFirst("token"));
            received.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // Only the path /missing gets 404. Every other path gets 200 with the same body.
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            // Passing the reply length sends a fixed Content-Length, so the response is not
            // chunked.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private WXResponse send(WXRequest request) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        WXResponse[] result = new WXResponse[1];
        Context context = RuntimeEnvironment.getApplication();
        new OkHttpAdapter(context).sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            public void onHttpStart() { }
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) { }
            public void onHttpUploadProgress(int uploadProgress) { }
            public void onHttpResponseProgress(int loadedLength) { }
            public void onHttpFinish(WXResponse response) {
                result[0] = response;
                done.countDown();
            }
        });
        // Waits at most ten seconds. On timeout result[0] is still null, and that null is
        // returned.
        done.await(10, TimeUnit.SECONDS);
        return result[0];
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void skyHandlerPutsTheNamedFilesIntoThePostedBody() throws Exception {
        File a = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        File b = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.txt");
        Files.write(a.toPath(), "AAA".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "BBB".getBytes(StandardCharsets.UTF_8));

        WXRequest request = new WXRequest();
        request.url = url("/upload");
        request.method = "POST";
        request.body = "{\"name\":\"log\"}";
        request.paramMap = new HashMap<>();
        request.paramMap.put("Content-Type", "application/json");
        request.paramMap.put("token", "t1");
        // The handler JSON asks for the text of each listed file, prefixed with f:, under the body
        // key files. For example, a.txt holding AAA becomes f:AAA. It comes first in the array
        // because the order follows the files list.
        request.paramMap.put("Sky-Handler", "{\"opType\":\"text\",\"keyName\":\"files\",\"prefix\":\"f:\",\"files\":[\""
                + a.getPath() + "\",\"" + b.getPath() + "\"]}");

        WXResponse response = send(request);
        // statusCode is a String in WXResponse, so 200 is compared as text.
        assertEquals("200", response.statusCode);
        assertEquals("{\"code\":0}", new String(response.originalData, StandardCharsets.UTF_8));
        assertEquals("POST", received.get("method"));
        assertEquals("t1", received.get("token"));
        // The original name field survives next to the inserted files array.
        JSONObject body = JSON.parseObject(received.get("body"));
        assertEquals("log", body.getString("name"));
        assertEquals("f:AAA", body.getJSONArray("files").getString(0));
        assertEquals("f:BBB", body.getJSONArray("files").getString(1));
    }

    @Test
    public void skyHandlerOnARequestWithoutBodyIsStillSent() throws Exception {
        WXRequest request = new WXRequest();
        request.url = url("/list");
        request.method = "GET";
        request.paramMap = new HashMap<>();
        // Here the handler has no files list and the request has no body, yet the request must
        // still go out as a GET.
        request.paramMap.put("Sky-Handler", "{\"opType\":\"text\",\"keyName\":\"files\"}");

        WXResponse response = send(request);
        assertEquals("200", response.statusCode);
        assertEquals("GET", received.get("method"));
    }

    @Test
    public void errorStatusAndFailedConnectionReachTheListener() throws Exception {
        WXRequest request = new WXRequest();
        request.url = url("/missing");
        request.method = "GET";
        WXResponse notFound = send(request);
        assertEquals("404", notFound.statusCode);

        // Stopping the server makes the next connection fail. The adapter reports that as -1 in
        // both statusCode and errorCode.
        server.stop(0);
        WXResponse failed = send(request);
        assertEquals("-1", failed.statusCode);
        assertEquals("-1", failed.errorCode);
    }
}
