/*
 * Checks HttpUtil's signed requests against a local HttpServer that recomputes the signature. The
 * server sorts the raw query pairs, joins each key to its value, appends the secret and compares
 * the MD5 hex with the sign parameter. If they match it answers 200, otherwise 403, and the body
 * is the method plus the request body. Responses arrive through callbacks into a queue that the
 * test polls.
 */
package com.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private HttpServer server;
    private String base;
    /**
     * Callbacks add each response here from whatever thread HttpUtil uses, and next() waits up to
     * 10 seconds for one.
     */
    private final BlockingQueue<HttpUtil.SkyResponse> responses = new LinkedBlockingQueue<>();

    /** The server's rule: md5 of the sorted key+value pairs (as sent) and the app secret. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The TreeMap sorts the keys by name, and the values stay URL-encoded exactly as they
            // were sent.
            Map<String, String> query = new TreeMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            // sign is removed before joining, so it is not part of its own input.
            String sign = query.remove("sign");
            StringBuilder signed = new StringBuilder();
            query.forEach((key, value) -> signed.append(key).append(value));
            signed.append("secret-1");
            // A request is valid only if the MD5 matches and appkey is "key-1".
            boolean valid = sign.equals(md5(signed.toString())) && "key-1".equals(query.get("appkey"));
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The body is sent with either status, so a 403 still carries text; HttpUtil still
            // reports its data as null, as asserted below.
            exchange.sendResponseHeaders(valid ? 200 : 403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The server was bound to port 0, so the chosen port is read back to build the base URL.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // The key and secret are static fields on HttpUtil and are set before each test.
        HttpUtil.sAppKey = "key-1";
        HttpUtil.sAppSecret = "secret-1";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String md5(String text) {
        try {
            // %032x pads the hex to 32 digits because BigInteger drops leading zeros, and signum 1
            // keeps the digest positive.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private HttpUtil.SkyResponse next() throws InterruptedException {
        return responses.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void signedGetAndPost() throws Exception {
        // Spaces, a slash and an ampersand in the value mean the sign must cover the values as
        // they appear in the query; the number 42 is signed as well.
        HttpUtil.sAuthInfo.put("token", "t o/k&en");
        HttpUtil.sAuthInfo.put("uid", 42);
        HttpUtil.httpGetWithAuth(base, responses::add);
        // A GET with auth has no body, so the echo is "GET " with a trailing space.
        assertEquals("GET ", next().data);
        // The auth map now also holds the first call's time and appkey; a later call re-signs them.
        HttpUtil.httpGetWithAuth(base, responses::add);
        assertEquals(200, next().statusCode);

        Map<String, Object> params = new HashMap<>();
        params.put("room", "living room");
        Map<String, Object> json = new HashMap<>();
        json.put("scene", "evening");
        HttpUtil.httpPost(base, params, json, responses::add);
        // Only the json map is in the body, and params do not appear there. Non-null data shows
        // the signature passed.
        assertEquals("POST {\"scene\":\"evening\"}", next().data);

        // With a different secret the client's sign no longer matches, so the server answers 403
        // and data is null.
        HttpUtil.sAppSecret = "other-secret";
        HttpUtil.httpGet(base, responses::add);
        HttpUtil.SkyResponse refused = next();
        assertEquals(403, refused.statusCode);
        assertEquals(null, refused.data);
    }
}
