/*
 * Loads text content from a URL, either through a callback or as a blocking call that returns the
 * string. Both variants parse the URL first. A "file" scheme is turned into a relative path and
 * read by WXFileUtils as a file or asset. Anything else is fetched with an HTTP GET through a
 * newly built OkHttp client.
 */
package com.obbetia.comm;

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
    private static String assembleFilePath(Uri uri){
        String filePath = "";

        if(uri != null && uri.getPath() != null)
            filePath = uri.getPath().replaceFirst("/","");

        return filePath;
    }

    /**
     * Loads content from a file/asset URI directly, otherwise fetches it with OkHttp.
     */
    public static void loadUrl(Context context, String urlString,ContentCallback callback){
        Uri uri = Uri.parse(urlString);

        // TextUtils.equals accepts a null scheme, so a URL without one falls through to HTTP.
        if(uri != null && TextUtils.equals(uri.getScheme(),"file")){
            String filePath = assembleFilePath(uri);

            callback.onData(WXFileUtils.loadFileOrAsset(filePath,context));
        }else{
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            Request.Builder builder = new Request.Builder();
            builder.get().url(urlString);
            Request request = builder.build();
            Log.i("OkHttpAdapter",request.toString() + " " + request.body());

            // enqueue runs these callbacks later on an OkHttp worker thread, while the file branch
            // calls onData at once on the caller's thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.onFail(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status reports, for example, "HTTP 404 Not Found" and closes the
                    // response without reading the body.
                    if(!response.isSuccessful()){
                        callback.onFail("HTTP " + response.code() + " " + response.message());
                        response.close();
                        return;
                    }
                    // string() reads the whole body into memory and closes it.
                    callback.onData(response.body().string());
                }
            });
        }
    }

    /**
     * Blocks until the file is read or the response arrives, so on Android it must not run on the
     * main thread.
     */
    public static String loadUrl(Context context, String urlString) throws IOException{
        Uri uri = Uri.parse(urlString);

        if(uri != null && TextUtils.equals(uri.getScheme(),"file")){
            String filePath = assembleFilePath(uri);

            return WXFileUtils.loadFileOrAsset(filePath,context);
        }else{
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            Request.Builder builder = new Request.Builder();
            builder.get().url(urlString);
            Request request = builder.build();
            Log.i("OkHttpAdapter",request.toString() + " " + request.body());

            Response response = okHttpClient.newCall(request).execute();
            // Unlike the callback variant, the status is not checked, so the body of an error
            // response is returned as content.
            return response.body().string();
        }
    }

    /**
     * Each callback-based load ends in one of these two calls.
     */
    public interface ContentCallback{
        void onData(String content);

        void onFail(String msg);
    }
}
