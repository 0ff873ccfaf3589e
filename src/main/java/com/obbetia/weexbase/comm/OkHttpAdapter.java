/*
 * Serves the Weex HTTP adapter interface with OkHttp. sendRequest builds one shared client on
 * first use. It turns the request's paramMap into headers, except for a Sky-Handler entry whose
 * JSON value names local files; their contents are read and written into the JSON body. It then
 * sets the method and body and runs the call asynchronously. After onHttpStart, every result,
 * failures included, reaches the listener as a WXResponse through onHttpFinish.
 */
package com.obbetia.weexbase.comm;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXFileUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.SocketTimeoutException;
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

    /**
     * Seconds used for the connect, read and write timeouts of the shared client.
     */
    private int timeout = 10;

    private Context mContext;

    /**
     * Built once in sendRequest under the instance lock and reused for every later request.
     */
    private OkHttpClient mClient;

    public OkHttpAdapter(Context context) {
        mContext = context;
    }

    /**
     * With opType "base64", the file is decoded, shrunk and returned as a Base64 JPEG, or null if
     * it cannot be decoded. Any other opType, null included, returns the file or asset text from
     * WXFileUtils.
     */
    private Object operate(String file,String opType){
        if("base64".equals(opType)){
            String s = ImageUtils.bitmapToString(file);
            return s;
        }else{
            String s = WXFileUtils.loadFileOrAsset(file, mContext);
            return s;
        }
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        Interceptor finalInterceptor = null;
        // The inspector interceptor is loaded by reflection, so the adapter still works when that
        // class is absent. Any failure just leaves it null.
        try {
            Class<?> logInterceptor = Class.forName("com.taobao.weex.okhttp3.WeexOkhttp3Interceptor");
            Constructor<?> declaredConstructor = logInterceptor.getDeclaredConstructor();
            Object instance = declaredConstructor.newInstance();
            finalInterceptor = (Interceptor) instance;
        } catch (Exception e) { }

        OkHttpClient client;
        synchronized (this) {
            if (mClient == null) {
                // These settings take effect only when the client is first built. The cache holds
                // up to 209715200 bytes, which is 200 MiB, in the app's cache directory.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .cache(new Cache(mContext.getCacheDir(), 209715200));


                if (finalInterceptor != null) {
                    builder.addNetworkInterceptor(finalInterceptor);
                }
                mClient = builder.build();
            }
            client = mClient;
        }
        if(listener != null) {
            // onHttpStart fires before the request is built, so the listener sees a start even for
            // requests that later fail.
            listener.onHttpStart();
        }


        Request.Builder builderRequest = new Request.Builder();
        String contentType= "";
        if(null != request.paramMap) {
            for (Map.Entry<String, String> k : request.paramMap.entrySet()) {
                Log.i("OkHttpAdapter", k.getKey() + " " + k.getValue());
                // This entry is used here and is never sent as a header. Its JSON may give files,
                // a list, and file, one path. Each path goes through operate, gets prefix added in
                // front ("" when absent) and is stored under keyName in the request body parsed as
                // JSON. Example: prefix p and files [a, b] give keyName = ["p"+result(a),
                // "p"+result(b)], and a null result becomes the text "null".
                if("Sky-Handler".equals(k.getKey())){
                    JSONObject object = ( JSONObject) JSON.parse(k.getValue());
                    String opType = object.getString("opType");
                    String keyName = object.getString("keyName");
                    String prefix = object.getString("prefix");
                    JSONArray files = object.getJSONArray("files");
                    JSONObject body = (JSONObject) JSONObject.parse(request.body);
                    if (body == null) {
                        body = new JSONObject();
                    }
                    String file = object.getString("file");
                    if(prefix == null ){
                        prefix = "";
                    }
                    if(files != null){
                        JSONArray jsonArray = new JSONArray();
                        Iterator<Object> iterator = files.iterator();
                        while(iterator.hasNext()){
                            String next = (String)iterator.next();
                            Object operateResult = operate(next, opType);
                            jsonArray.add(prefix+operateResult);
                        }
                        body.put(keyName,jsonArray);
                    }

                    // When both file and files are given, this single value replaces the array
                    // under the same keyName.
                    if( file != null){
                        Object operateResult = operate(file, opType);
                        body.put(keyName,prefix+operateResult);
                    }
                    // The rewritten body replaces request.body, so the POST or PUT branch below
                    // sends it.
                    request.body = body.toJSONString();
                }else{
                    builderRequest.header(k.getKey(), k.getValue());
                    // Content-type is matched in any letter case and kept to set the media type of
                    // POST and PUT bodies.
                    if(k.getKey().equalsIgnoreCase("Content-type")) {
                        contentType = k.getValue();
                    }
                }
            }
        }
        // A null method, or any method other than post, delete and put, leaves the builder's
        // default GET.
        if(null != request.method){
            if(request.method.equalsIgnoreCase("post")) {
                String body = request.body;
                if(body == null) {
                    body = "";
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body);
                builderRequest.method(request.method, requestBody);
            }else if(request.method.equalsIgnoreCase("delete")){
                builderRequest.delete();
            }else if(request.method.equalsIgnoreCase("put")){
                String body = request.body == null ? "" : request.body;
                builderRequest.put(RequestBody.create(MediaType.parse(contentType), body));
            }
        }
        Log.i("OkHttpAdapter",  request.method + " " + request.url + " " +request.body);
        builderRequest.url(request.url);
        Request okrequest = builderRequest.build();
        Log.i("OkHttpAdapter", okrequest.toString() + " " +okrequest.body());
        Call call = client.newCall(okrequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String statusString = "-1";
                WXResponse wxResponse = new WXResponse();
                // A socket timeout is reported as status and error code 408. Every other IO
                // failure is reported as -1, with the exception message as errorMsg.
                if (e instanceof SocketTimeoutException) {
                    //Socket连接超时
                    wxResponse.statusCode = "408";
                    wxResponse.errorCode = "408";
                } else {
                    wxResponse.statusCode = statusString;
                    wxResponse.errorCode = statusString;
                }
                wxResponse.errorMsg = e.getMessage();
                e.printStackTrace();
                if(listener != null) {
                    listener.onHttpFinish(wxResponse);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WXResponse wxResponse = new WXResponse();
                int statusCode = response.code();
                String statusString = String.valueOf(statusCode);
                wxResponse.statusCode = statusString;
                // The body bytes are passed on for every status. Only non-2xx responses also get
                // the status message as errorMsg.
                if (statusCode >= 200 && statusCode <= 299) {
                    wxResponse.originalData = response.body().bytes();
                } else {
                    wxResponse.errorMsg = response.message();
                    wxResponse.originalData = response.body().bytes();
                }
                if(listener != null) {
                    listener.onHttpFinish(wxResponse);
                }
            }
        });
    }
}
