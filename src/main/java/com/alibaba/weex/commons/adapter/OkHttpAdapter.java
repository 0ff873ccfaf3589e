/*
 * Implements IWXHttpAdapter on top of OkHttp, so each WXRequest becomes an asynchronous OkHttp
 * call whose outcome is handed back to the listener as a WXResponse. sendRequest first creates the
 * shared client if needed. It then copies the request's parameter map into headers and sets the
 * HTTP method and body, then enqueues the call. A parameter named "Sky-Handler" is never sent as a
 * header; its JSON settings instead rewrite the JSON request body, using operate to turn file
 * names into content. The listener, when present, gets onHttpStart before the call is enqueued and
 * onHttpFinish from the failure or response callback.
 */
package com.alibaba.weex.commons.adapter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.commons.util.ImageUtils;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXFileUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpAdapter implements IWXHttpAdapter {

    private Context mContext;
    /**
     * Seconds for the connect, read and write timeouts; it is read only when the client is first
     * built, so later changes do not affect it.
     */
    private int timeout = 15;
    /**
     * Created lazily inside sendRequest under the instance lock and reused afterwards, so all
     * requests share one connection pool and disk cache.
     */
    private OkHttpClient mOkHttpClient;

    public OkHttpAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The literal comes first in the equals check, so a null opType falls to the file-or-asset
     * branch; only the exact string "base64" selects ImageUtils.bitmapToString.
     */
    private Object operate(String str, String opType) {
        if ("base64".equals(opType)) {
            return ImageUtils.bitmapToString(str);
        } else {
            return WXFileUtils.loadFileOrAsset(str, mContext);
        }
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {

        Interceptor interceptor = null;
        try {
            // Optional network interceptor loaded by reflection; if the class is absent or cannot
            // be built, the exception is dropped and the client is built without it.
            interceptor = (Interceptor) Class.forName("com.taobao.weex.okhttp3.WeexOkhttp3Interceptor").getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
        }

        OkHttpClient okHttpClient;
        // The lock makes concurrent first calls build only one client; the local copy lets the
        // rest of the method run outside the lock.
        synchronized (this) {
            if (mOkHttpClient == null) {
                // Cache size is 200 * 1024 * 1024 = 209,715,200 bytes in the app's cache
                // directory.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .cache(new Cache(mContext.getCacheDir(), 200 * 1024 * 1024))
                        .addInterceptor(new RetryRequestInterceptor());
                if (interceptor != null) {
                    builder.addNetworkInterceptor(interceptor);
                }
                mOkHttpClient = builder.build();
            }
            okHttpClient = mOkHttpClient;
        }

        if (listener != null) {
            listener.onHttpStart();
        }
        Request.Builder rBuilder = new Request.Builder();
        // Stays empty unless a Content-type entry exists; the key match ignores case, and if
        // several entries match, the last one wins.
        String mediaType = "";
        if (null != request.paramMap) {
            for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                Log.i("OkHttpAdapter",entry.getKey()+" "+entry.getValue());
                // Example: {"opType":"base64","keyName":"imgs","prefix":"p:","files":["a","b"]}
                // makes the body gain "imgs": ["p:"+operate("a"), "p:"+operate("b")].
                if (entry.getKey().equals("Sky-Handler")) {
                    JSONObject obj = (JSONObject) JSON.parse(entry.getValue());
                    String opType = obj.getString("opType");
                    String keyName = obj.getString("keyName");
                    String path = obj.getString("prefix");
                    JSONArray array = obj.getJSONArray("files");
                    JSONObject source = (JSONObject) JSONObject.parse(request.body);
                    // A null parse result, such as from a missing body, starts an empty object so
                    // the new key can still be added.
                    if (source == null) {
                        source = new JSONObject();
                    }
                    String file = obj.getString("file");
                    String prefix = "";
                    if (path != null) {
                        prefix = path;
                    }
                    if (array != null) {
                        JSONArray result = new JSONArray();
                        Iterator i = array.iterator();
                        while (i.hasNext()) {
                            String next = (String) i.next();
                            result.add(prefix + operate(next, opType));
                        }
                        source.put(keyName, result);
                    }

                    // Runs after the array step, so when both "file" and "files" are given, the
                    // single string overwrites the array under keyName.
                    if (file != null) {
                        source.put(keyName, prefix + operate(file, opType));
                    }
                    request.body = source.toJSONString();
                    // Skips the header and content-type handling so the handler settings never
                    // reach the server.
                    continue;
                }

                rBuilder.header(entry.getKey(), entry.getValue());

                if (entry.getKey().equalsIgnoreCase("Content-type")) {
                    mediaType = entry.getValue();
                }
            }
        }
        // 配置请求类型
        if (request.method != null) {
            // POST and PUT attach the body with the collected media type, and DELETE is sent
            // without a body; any other or null method keeps the builder's default GET, and the
            // body is not sent.
            if (request.method.equalsIgnoreCase("post")) {
                RequestBody body = RequestBody.create(MediaType.parse(mediaType), request.body);
                rBuilder.method(request.method, body);
            } else if (request.method.equalsIgnoreCase("delete")) {
                rBuilder.delete();
            } else if (request.method.equalsIgnoreCase("put")) {
                rBuilder.put(RequestBody.create(MediaType.parse(mediaType), request.body));
            }
        }
        Log.i("OkHttpAdapter", request.method + " " + request.url + " " + request.body);
        rBuilder.url(request.url);
        Request okRequest = rBuilder.build();
        Log.i("OkHttpAdapter", okRequest.toString() + " " + okRequest.body());
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXResponse response = new WXResponse();
                // "-1" marks a transport failure where no HTTP status exists.
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
                e.printStackTrace();
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WXResponse wxResponse = new WXResponse();
                int code = response.code();

                wxResponse.statusCode = String.valueOf(code);
                // Both branches keep the full body bytes, which are read into memory; only non-2xx
                // responses also carry the reason phrase in errorMsg.
                if (code >= 200 && code <= 299) {
                    wxResponse.originalData = response.body().bytes();
                } else {
                    wxResponse.errorMsg = response.message();
                    wxResponse.originalData = response.body().bytes();
                }
                if (listener != null) {
                    listener.onHttpFinish(wxResponse);
                }
            }
        });
    }


}
