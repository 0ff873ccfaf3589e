/*
 * Gives Weex scripts file operations on external storage for log collection: deleting a file, and
 * uploading one to a URL with OkHttp, optionally gzip-compressed. Every script-supplied file name
 * goes through externalStorageFile, which resolves it under the external storage root and rejects
 * names that escape it. Results reach the script as a map whose code is 0 for success and -1
 * otherwise, with msg carrying error text where there is any. The upload runs asynchronously, so
 * its callback fires after upload has returned.
 */
package com.obbetia.weexbase.module.logcollection;

import android.os.Environment;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 *
 * Description:日志上传
 *
 */
public class UploadLog extends WXModule {
    public static final int POST_GIP_FILE_TYPE = 0;

    public static final int POST_LOG_LIVE = 1;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    MediaType type = MediaType.parse("text/xml; charset=utf-8");//xml进行提交

    MediaType fileType = MediaType.parse("application/octet-stream");

    /**
     * Confines a relative name to the external storage root by comparing canonical paths, which
     * resolve .. and symbolic links. For example, logs/a.txt passes, while ../a.txt resolves to
     * the root's parent and throws IOException. Appending the separator stops a sibling directory
     * whose name starts with the root's name from passing the prefix test.
     */
    private static File externalStorageFile(String name) throws IOException {
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Reads the whole file in 1024-byte chunks into one string, decoding each chunk with the
     * platform default charset. Any failure, including a rejected name, is logged and yields null.
     */
    private String readSaveFile(String fileName) {

        try {
            File filePath = externalStorageFile(fileName);

            FileInputStream fin = new FileInputStream(filePath
                    .getAbsolutePath());

            try {
                byte[] buffer = new byte[1024];

                int len;

                StringBuilder temp = new StringBuilder("");

                while ((len = fin.read(buffer)) > 0) {

                    temp.append(new String(buffer, 0, len));

                }
                Log.d("UploadLog", "readSaveFile: " + "\n" + temp.toString());

                return temp.toString();
            } finally {
                fin.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the string's default-charset bytes to the confined file, appending or truncating
     * according to append. Unlike the reader, it lets failures propagate to the caller.
     */
    public void saveToSDCard(String fileName, String data, boolean append) throws Exception {
        Log.v("UploadLog","EnvironmentPath===="+Environment.getExternalStorageDirectory());
        File files=externalStorageFile(fileName);
        Log.v("UploadLog","filePath===="+files.getAbsolutePath());
        FileOutputStream fout = new FileOutputStream(files.getPath(), append);
        try {
            byte[] bytes = data.getBytes();
            fout.write(bytes);
        } finally {
            fout.close();
        }
    }



    @JSMethod
    public void delete(String fileName,JSCallback jsCallback){
        boolean result;
        try {
            File filePath = externalStorageFile(fileName);
            result=filePath.delete();
        } catch (IOException e) {
            result=false;
        }
        if(jsCallback != null){
            Map<String,Object> callback = new HashMap<>();
            // A rejected name and a failed delete both report -1.
            int code=result?0:-1;
            callback.put("code",code);
            jsCallback.invoke(callback);
        }
    }

    @JSMethod
    public void upload(String filePath, String uploadUrl, boolean isGip, JSCallback jsCallback) {
        OkHttpClient httpclient = new OkHttpClient().newBuilder().build();
        Log.v("UploadLog","uploadUrl==="+uploadUrl);
        File files;
        try {
            files=externalStorageFile(filePath);
        } catch (IOException e) {
            if (jsCallback != null) {
                Map<String,Object> callback = new HashMap<>();
                callback.put("code",-1);
                callback.put("msg",e.toString());
                jsCallback.invoke(callback);
            }
            return;
        }

        // OkHttp streams the file into the request when it writes the body, so the file is not
        // read here.
        RequestBody body = RequestBody.create(fileType, files);
        Request.Builder builder = new Request.Builder();
        Request request = null;
        // With gzip on, the body is wrapped and the header tells the server to decompress it.
        if(isGip) {
            body = gzip(body);
            builder.addHeader("Content-Encoding", "gzip");
        }
        request = builder.url(uploadUrl).post(body).build();
        Call call=httpclient.newCall(request);

        // OkHttp calls these methods on its own worker thread, so the script callback runs off the
        // caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v("UploadLog","Exception=="+e.toString());
                Map<String,Object> callback = new HashMap<>();
                callback.put("code",-1);
                callback.put("msg",e.toString());
                if (jsCallback != null) {
                    jsCallback.invoke(callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body for the log also consumes it. Success means an HTTP status in
                // the 200 range; any other status reports -1 with the server's reason phrase.
                Log.v("UploadLog","response.body()=="+response.body().string());
                Map<String,Object> callback = new HashMap<>();
                callback.put("code",response.isSuccessful()?0:-1);
                callback.put("msg",response.isSuccessful()?"OK":response.message());
                if (jsCallback != null) {
                    jsCallback.invoke(callback);
                }

            }
        });
    }

    /**
     * Wraps a body so its bytes pass through a GzipSink. The compressed size is not known in
     * advance, so contentLength reports -1. Closing the gzip sink writes the gzip trailer, and the
     * stream would be incomplete without it.
     */
    private RequestBody gzip(final RequestBody body){
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                Log.v("UploadLog","contentType()=="+body.contentType());
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                Log.v("UploadLog","wrtite===");
                gzipSink.close();
            }
        };
    }
}
