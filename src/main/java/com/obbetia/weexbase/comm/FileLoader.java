/*
 * Loads text from a URL in one of two ways. A file-scheme URL loses its leading slash and is read
 * through WXFileUtils.loadFileOrAsset. Any other URL is fetched with an HTTP GET on a new
 * OkHttpClient built for that call. The callback form reports the text through ContentCallback,
 * while the other form returns it directly and blocks the caller until done.
 */
package com.obbetia.weexbase.comm;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.utils.WXFileUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileLoader {

    private static String assembleFilePath(Uri uri) {
        String filPath = "";
        if (uri != null) {
            String path = uri.getPath();
            if (path != null)
                filPath = path.replaceFirst("/", "");
        }
        return filPath;
    }

    public static void loadUrl(final Context context, final String url, final ContentCallback callback) {
        Uri uri = Uri.parse(url);
        if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {

            String filPath = assembleFilePath(uri);
            // On the file branch the callback runs at once on the calling thread. The HTTP branch
            // calls back later from OkHttp's worker thread, so callers cannot count on one thread.
            callback.onData(WXFileUtils.loadFileOrAsset(filPath, context));

        } else {

            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.get().url(url);
            Request request = builder.build();
            Log.i("OkHttpAdapter", request.toString() + " " + request.body());
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors reach the caller only as the exception's text.
                    e.printStackTrace();
                    callback.onFail(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is reported through onFail as text such as "HTTP 404 Not
                    // Found", and the body is never read.
                    if (!response.isSuccessful()) {
                        callback.onFail("HTTP " + response.code() + " " + response.message());
                        response.close();
                        return;
                    }
                    String respContent = response.body().string();
                    callback.onData(respContent);
                }
            });
        }
    }


    public static String loadUrl(final Context context, String url) throws IOException {
        Uri uri = Uri.parse(url);
        if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {

            String filPath = assembleFilePath(uri);
            return WXFileUtils.loadFileOrAsset(filPath, context);
        } else {

            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.get().url(url);
            Request request = builder.build();
            Log.i("OkHttpAdapter", request.toString() + " " + request.body());
            // execute blocks until the response arrives. Unlike the callback form, the body text
            // is returned whatever the status code is.
            Response response = client.newCall(request).execute();
            String respContent = response.body().string();
            return respContent;
        }
    }


    public interface ContentCallback {
        void onData(String content);

        void onFail(String errInfo);
    }
}
