/*
 * Exposes local file operations to Weex JavaScript as a module: each bridge method reads its
 * arguments from a JSON object, works on the file named by filePath, and answers through the JS
 * callback. Replies are maps with status, errorCode and either message or data, built by the
 * shared callback helpers. Reads return the bytes encoded as hex or Base64, and file info includes
 * an MD5 digest from MD5Util. init must run before scripts can call the module, since it performs
 * the registration under MODULE_NAME.
 */
package com.obbetia.filesystemmanager;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileSystemManager extends WXSDKEngine.DestroyableModule {

    public final static String MODULE_NAME = "FileSystemManager";

    private static final String TAG = FileSystemManager.MODULE_NAME;

    /**
     * A WXException is swallowed here, so a failed registration leaves the module silently
     * unavailable to scripts.
     */
    public static void init() {
        try {
            WXSDKEngine.registerModule(MODULE_NAME, FileSystemManager.class);
        } catch (WXException e) {
            // do nothing
        }
    }

    public FileSystemManager() {
        Log.i(TAG, "FileSystemManager: constructor");
    }

    @Override
    public void destroy() {
        Log.i(TAG, "destroy: ");
    }


    /**
     * Error reply with no data entry. Codes used below: 1 missing file, 2 bad path or I/O or
     * delete failure, 3 other exceptions, 4 nothing read.
     */
    private void callbackFail(final JSCallback jsCallback, int errorCode, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "error");
        map.put("errorCode", errorCode);
        map.put("message", message);
        jsCallback.invoke(map);
    }

    /**
     * errorCode is always 0 and data may be null, as removeSavedFile passes; invoke delivers once,
     * while the keep-alive variant below lets the same callback fire again.
     */
    private void callbackSuccess(JSCallback jsCallback, Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "success");
        map.put("errorCode", 0);
        map.put("data", data);
        jsCallback.invoke(map);
    }

    private void callbackSuccessAndKeepAlive(JSCallback jsCallback, Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "success");
        map.put("errorCode", 0);
        map.put("data", data);
        jsCallback.invokeAndKeepAlive(map);
    }

    /**
     * Only the word base64, in any letter case, selects Base64; every other value, including null
     * when encoding was omitted, falls back to hex through ByteUtil.
     */
    private String encodeBytes(byte[] bytes, String encoding) {
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } else {
            return ByteUtil.bytes2HexStr(bytes);
        }
    }

    /**
     * Uses the same rule as encodeBytes for choosing Base64 versus hex.
     */
    private byte[] decodeBytes(String encodeString, String encoding) {
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.decode(encodeString, Base64.DEFAULT);
        } else {
            return ByteUtil.hexStr2bytes(encodeString);
        }
    }


    /**
     * 获取文件信息
     *
     * @param params filePath#
     * @param jsCallback
     */
    @JSMethod
    public void getFileInfo(JSONObject params, final JSCallback jsCallback) {

        Log.i(TAG, "getFileInfo: params=[" + params.toJSONString() + "]");

        String filePath = null;
        try {
            filePath = params.getString("filePath");
        } catch (Exception e) {
            Log.e(TAG, "getFileInfo: params parse error", e);
            // Uses the same code as a null path, so a parse failure and an absent key look
            // identical to the caller.
            callbackFail(jsCallback, 2, "filePath is null");
            return;
        }
        if (filePath == null) {
            callbackFail(jsCallback, 2, "filePath is null");
            return;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            callbackFail(jsCallback, 1, "file not exist");
            return;
        }

        // MD5Util.file returns an empty string if hashing fails, so an existing but unreadable
        // file still succeeds here with an empty md5.
        String md5 = MD5Util.file(file);
        long size = file.length();

        Map<String, Object> data = new HashMap<>();
        // The same hash goes under both the md5 and digest keys.
        data.put("md5", md5);
        data.put("digest", md5);
        data.put("size", size);

        callbackSuccess(jsCallback, data);

    }


    /**
     * 从文件中读取指定范围的内容
     *
     * @param params # filePath:文件路径（包括文件名）;
     *               # encoding:读出内容以哪种编码格式输出，默认是"hex", 可选项有["hex", "base64"];
     *               # position:读取内容在文件中的开始位置;
     *               # length:读取内容的长度;
     * @param jsCallback # status:执行结果状态；
     *                   # errorCode:执行失败时的错误码, = 0表示成功，！= 0表示错误;
     *                   # message:执行失败时返回的错误信息;
     *                   # data:返回的数据：
     */
    @JSMethod
    public void readFileSync(JSONObject params, final JSCallback jsCallback) {

         Log.i(TAG, "readFileSync: params=[" + params.toJSONString() + "]");

        String filePath = null;
        String encoding = null;
        long position = 0;
        int length = 0;

        // A parse error is only logged; the defaults (null path, position 0, length 0) then flow
        // into the read below.
        try {
            filePath = params.getString("filePath");
            encoding = params.getString("encoding");
            // getLongValue and getIntValue give 0 for absent keys, so omitting length yields a
            // zero-size buffer and a "read nothing" failure.
            position = params.getLongValue("position");
            length = params.getIntValue("length");
        } catch (Exception e) {
            Log.e(TAG, "readFileSync: params parse error", e);
        }

        InputStream fis = null;
        try {

            // A null filePath makes this constructor throw NullPointerException, reported through
            // the generic catch as code 3; a negative length likewise fails at the array
            // allocation.
            fis = new FileInputStream(filePath);
            byte[] bytes = new byte[length];

            long skip = fis.skip(position);
            // A single read call fills at most length bytes after the skipped offset. Example:
            // position 10 and length 8 on a 14-byte file read 4 bytes, so the buffer is trimmed to
            // 4 and hex output is 8 characters.
            int read = fis.read(bytes, 0, length);

            fis.close();

            // At end of file read returns -1, and with length 0 it returns 0; both become error 4.
            if (read <= 0) {
                callbackFail(jsCallback, 4, "read nothing");
                return;
            } else if (read < length) {
                bytes = Arrays.copyOf(bytes, read);
            }

            Map<String, Object> data = new HashMap<>();
            data.put("data", encodeBytes(bytes, encoding));
            data.put("read", read);
            // skip is the count the stream reported skipping, which the caller can compare with
            // the requested position.
            data.put("skip", skip);

            callbackSuccess(jsCallback, data);

        } catch (FileNotFoundException e) {
            callbackFail(jsCallback, 1, "file not exist");
        } catch (IOException e) {
            callbackFail(jsCallback, 2, "io exception: " + e.getMessage());
        } catch (Exception e) {
            callbackFail(jsCallback, 3, "other exception: " + e.getMessage());
        } finally {
            // Closes the stream on paths where an exception bypassed the explicit close above.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

    }

    @JSMethod
    public void removeSavedFile(JSONObject params, final JSCallback jsCallback) {

        Log.i(TAG, "removeSavedFile: params=[" + params.toJSONString() + "]");

        String filePath = null;

        try {
            filePath = params.getString("filePath");
        } catch (Exception e) {
            Log.e(TAG, "removeSavedFile: params parse error", e);
        }
        if (filePath == null) {
            callbackFail(jsCallback, 2, "filePath is null");
            return;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            callbackFail(jsCallback, 1, "file not exist");
            return;
        }
        // delete reports failure by returning false rather than throwing, for example on a
        // non-empty directory, and that maps to code 2.
        if (file.delete()) {
            callbackSuccess(jsCallback, null);
        } else {
            callbackFail(jsCallback, 2, "delete error");
        }

    }

    /**
     * Pairs a JS callback with string extras; equality and hash depend only on the callback, so
     * wrappers around the same callback collide as map or set keys whatever their extras.
     */
    public static class JSCallbackWrapper {
        final JSCallback callback;
        Map<String, String> exts = new HashMap<>();

        public JSCallbackWrapper(final JSCallback callback) {
            this.callback = callback;
        }

        public JSCallbackWrapper setExt(String key, String value) {
            exts.put(key, value);
            return this;
        }

        public String getExt(String key) {
            return exts.get(key);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            JSCallbackWrapper that = (JSCallbackWrapper) o;
            return callback != null ? callback.equals(that.callback) : that.callback == null;
        }

        @Override
        public int hashCode() {
            return callback != null ? callback.hashCode() : 0;
        }
    }

}
