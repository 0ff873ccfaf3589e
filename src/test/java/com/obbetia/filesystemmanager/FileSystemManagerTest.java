/*
 * Drives the file module through one file's life: it writes a three-byte file, asks for its info,
 * reads slices, removes it and asks for its info again. Each module call answers a JsPage.Callback
 * with a map. A success map carries status "success" and a data map, and a failure carries an
 * errorCode. One params map is reused, so filePath stays set for every call.
 */
package com.obbetia.filesystemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.weexbase.JsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileSystemManagerTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> result) {
        // Fails with the whole result map as the message when status is not success, so the
        // errorCode shows. Otherwise it returns the data entry cast to a map.
        assertEquals(result.toString(), "success", result.get("status"));
        return (Map<String, Object>) result.get("data");
    }

    @Test
    public void aSavedFileIsDescribedReadInPartsAndRemoved() throws Exception {
        Application app = JsPage.setUp();
        FileSystemManager.init();
        FileSystemManager files = (FileSystemManager) JsPage.open().getModule(FileSystemManager.MODULE_NAME);
        File firmware = new File(app.getFilesDir(), "firmware.bin");
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write("abc".getBytes());
        }
        JSONObject params = new JSONObject();
        params.put("filePath", firmware.getPath());
        JsPage.Callback callback = new JsPage.Callback();

        files.getFileInfo(params, callback);
        Map<String, Object> info = data(callback.nextMap());
        // md5 is compared with MD5Util over the same text, and size comes back as a long: 3 bytes.
        assertEquals(MD5Util.encrypt("abc"), info.get("md5"));
        assertEquals(3L, info.get("size"));

        params.put("position", 1);
        params.put("length", 5);
        files.readFileSync(params, callback);
        Map<String, Object> read = data(callback.nextMap());
        // Position 1 with length 5 on a 3-byte file stops at the end. That gives 2 bytes, "bc",
        // returned as the hex text "6263".
        assertEquals("6263", read.get("data"));
        assertEquals(2, read.get("read"));
        params.put("position", 3);
        files.readFileSync(params, callback);
        // Position 3 equals the file size, so no byte is left to read and the call fails with
        // errorCode 4.
        assertEquals(4, callback.nextMap().get("errorCode"));

        // params still holds filePath, so the same map serves the removal.
        files.removeSavedFile(params, callback);
        data(callback.nextMap());
        assertFalse(firmware.exists());
        files.getFileInfo(params, callback);
        // Once the file is removed, the info call fails with errorCode 1.
        assertEquals(1, callback.nextMap().get("errorCode"));
    }
}
