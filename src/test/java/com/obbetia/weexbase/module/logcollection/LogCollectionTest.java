/*
 * Robolectric tests of the weexWriteData and weexUpload modules. writeFile creates or appends to a
 * file under external storage, and upload posts it to a URL and reports code 0 or -1. delete
 * removes the file, and getCrashLog hands over the file named in the crashLog shared preferences.
 * Uploads go to a local JDK HttpServer on a free port, which either gunzips the body or answers
 * 500. Writing without storage permission is expected to wait for the permission result with
 * request code 1201.
 */
package com.obbetia.weexbase.module.logcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.obbetia.weexbase.JsPage;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class LogCollectionTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @Test
    public void aWrittenLogIsUploadedGzippedAndDeleted() throws Exception {
        Application app = JsPage.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WXSDKInstance page = JsPage.open();
        WeexLogCollection writer = (WeexLogCollection) page.getModule("weexWriteData");
        // The false flag replaces the file's content and true appends to it, so the file ends as
        // line1 followed by line2.
        writer.writeFile("vhome.log", "line1\n", false);
        writer.writeFile("vhome.log", "line2\n", true);
        File log = new File(Environment.getExternalStorageDirectory(), "vhome.log");
        assertEquals("line1\nline2\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back with getAddress. The handler
        // gunzips the body and records the Content-Encoding header and the text, joined by a
        // colon.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                received.set(exchange.getRequestHeaders().getFirst("Content-Encoding") + ":" + out);
            }
            // A length of -1 sends no response body, and the exchange is closed to finish the
            // reply.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            UploadLog upload = (UploadLog) page.getModule("weexUpload");
            JsPage.Callback callback = new JsPage.Callback();
            // The third argument true asks for gzip, so the server must see Content-Encoding gzip
            // and, after decompressing, the original text.
            upload.upload("vhome.log", "http://127.0.0.1:" + server.getAddress().getPort() + "/log", true, callback);
            assertEquals(0, callback.nextMap().get("code"));
            assertEquals("gzip:line1\nline2\n", received.get());

            // A path that climbs out of the log folder with .. is expected to be refused with code
            // -1.
            upload.upload("../outside.log", "http://127.0.0.1:1/log", false, callback);
            assertEquals(-1, callback.nextMap().get("code"));
            upload.delete("vhome.log", callback);
            assertEquals(0, callback.nextMap().get("code"));
            assertFalse(log.exists());
        } finally {
            // Stops the server even when an assert fails, so the port is freed.
            server.stop(0);
        }
    }

    @Test
    public void anUploadTheServerRefusesIsReportedAsFailed() throws Exception {
        Application app = JsPage.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WXSDKInstance page = JsPage.open();
        ((WeexLogCollection) page.getModule("weexWriteData")).writeFile("vhome.log", "line1\n", false);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            // The body is read in full before the 500 reply, and upload must then report -1.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            JsPage.Callback callback = new JsPage.Callback();
            ((UploadLog) page.getModule("weexUpload")).upload("vhome.log",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/log", false, callback);
            assertEquals(-1, callback.nextMap().get("code"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCrashLogIsHandedOverOnce() throws Exception {
        Application app = JsPage.setUp();
        File crash = new File(app.getFilesDir(), "crash.txt");
        try (FileWriter out = new FileWriter(crash)) {
            out.write("java.lang.IllegalStateException");
        }
        // The crashLog preferences name the file by its full path under fileName. commit writes
        // the value at once, before the module reads it.
        app.getSharedPreferences("crashLog", Context.MODE_PRIVATE).edit().putString("fileName", crash.getPath()).commit();
        WeexLogCollection writer = (WeexLogCollection) JsPage.open().getModule("weexWriteData");
        JsPage.Callback callback = new JsPage.Callback();
        writer.getCrashLog(callback);
        Map<String, Object> first = callback.nextMap();
        // The first call returns the crash text with code -1. The log is handed over only once, so
        // the second call is expected to answer 0.
        assertEquals(-1, first.get("code"));
        assertEquals("java.lang.IllegalStateException", first.get("crash"));
        writer.getCrashLog(callback);
        assertEquals(0, callback.nextMap().get("code"));
    }

    @Test
    public void writingWithoutStoragePermissionWaitsForIt() throws Exception {
        JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        ((WeexLogCollection) page.getModule("weexWriteData")).writeFile("late.log", "x", false);
        File log = new File(Environment.getExternalStorageDirectory(), "late.log");
        assertFalse(log.exists());
        // The result for request code 1201, with both grants 0 (PERMISSION_GRANTED), is expected
        // to carry out the write held back earlier, which creates late.log.
        page.onRequestPermissionsResult(1201, new String[0], new int[]{0, 0});
        assertTrue(log.exists());
    }
}
