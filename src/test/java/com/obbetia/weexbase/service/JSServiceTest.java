/*
 * Checks that JsPage.setUp reads eeui/config.json from the working folder. It then registers the
 * service script that file names with Weex, under the name the script registers. It also marks
 * JSService as loaded and runs the listeners added before setup. tearDown deletes the files and
 * the folder, then reloads the eeui config so later tests see the bundled one.
 */
package com.obbetia.weexbase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.jaltero.framework.extend.module.eeuiBase;

import com.obbetia.weexbase.JsPage;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The eeui files are read from disk before the APK's assets, so the test lays out "eeui/" in the
 * working folder (and removes it) as the app's bundle would hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class JSServiceTest {
    /**
     * This is a relative path, so it resolves against the JVM's working folder.
     */
    private final File mEeui = new File("eeui");

    @After
    public void tearDown() {
        JsPage.tearDown();
        // The files are deleted first, because File.delete removes only an empty folder.
        new File(mEeui, "config.json").delete();
        new File(mEeui, "vhome-service.js").delete();
        mEeui.delete();
        eeuiBase.config.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSetUpRegistersTheConfiguredJsService() throws Exception {
        // This fails if a folder from an earlier run was left behind.
        assertTrue(mEeui.mkdir());
        Files.write(new File(mEeui, "config.json").toPath(),
                "{\"jsService\":\"vhome-service.js\",\"homePage\":\"file://assets/eeui/pages/index.js\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mEeui, "vhome-service.js").toPath(),
                "service.register('VhomeService', {});\n".getBytes(StandardCharsets.UTF_8));
        boolean[] told = new boolean[1];
        // The listener is added before setUp; the one-slot array lets the lambda record that it
        // ran.
        JSService.add(() -> told[0] = true);

        JsPage.setUp();
        assertEquals("service.register('VhomeService', {});\n", WXSDKEngine.getService("VhomeService"));
        assertTrue(JSService.isLoaded());
        assertTrue(told[0]);
        // The base URL is the home page's folder, with the trailing slash kept.
        assertEquals("file://assets/eeui/pages/", eeuiBase.config.getBaseURL());
    }
}
