/*
 * Sends signed HTTP requests with OkHttp and reports results through a callback interface. httpGet
 * and httpPost add a seconds timestamp and the app key to the query parameters, sort them by key,
 * append the URL-encoded pairs to the URL, and end with an MD5 signature over the keys, the values
 * and the app secret. The resulting SkyRequest goes to sendRequest, which enqueues it
 * asynchronously and turns the outcome into a SkyResponse. sAppKey and sAppSecret must be set
 * before any call, or the literal "null" is sent and signed.
 */
package com.net;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *  网络通信接口
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /** 存储认证信息 */
    public static HashMap<String,Object> sAuthInfo = new HashMap<>();
    public static String sAppKey = null;
    public static  String sAppSecret = null;

    /** String 类型的MD5 **/
    public static final String md5(String string) {
        // Returns lowercase hex with two characters per byte, so byte 0x0A becomes "0a"; the
        // string is read with the platform default charset, and "" is returned only if MD5 is
        // unavailable.
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                if ((aHash & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(aHash & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** HttpGet 请求**/
    public static void httpGet(String url, OnHttpListener listener ) {
        httpGet(url,new HashMap<String, Object>(),listener);
    }

    /** HttpGet 请求**/
    public static void httpGet(String url , Map<String, Object> queryParams, OnHttpListener listener) {

        // The timestamp and app key are put into the caller's map, so it must be mutable and is
        // changed by the call.
        long time = System.currentTimeMillis() / 1000;
        queryParams.put("time",time);
        queryParams.put("appkey",sAppKey);
        // A TreeSet orders keys by natural String order, so the URL and the signature input list
        // pairs in the same order.
        SortedSet<String> keys = new TreeSet<String>(queryParams.keySet());
        StringBuilder signSb = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append('?');
        for (String key : keys) {
            Object val = queryParams.get(key);
            signSb.append(key);
            builder.append(key);
            builder.append('=');
            try {
                String encVal = URLEncoder.encode(String.valueOf(val), "UTF-8");
                Log.i(TAG, "val " + encVal);
                builder.append(encVal);
                signSb.append(encVal);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SkyResponse response = new SkyResponse();
                response.statusCode = -1;
                response.errorMsg = e.getMessage();
                listener.onHttpFinish(response);
                return;
            }
            // Every pair ends with '&', so sign is appended as the last parameter with no
            // separator check.
            builder.append('&');
        }
        // Example: params {id:5}, time 100, appkey "k", secret "s" give the signature input
        // "apzpturqn8cxhr672a" and the URL url?appkey=k&id=5&time=100&sign=<md5 of that input>.
        signSb.append(sAppSecret);
        String md5Sign = md5(signSb.toString());
        builder.append("sign=");
        builder.append(md5Sign);

        SkyRequest entity = new SkyRequest(builder.toString());
        sendRequest(entity,listener);
    }

    /**
     *  POST 请求
     * @param url
     * @param queryParams
     * @param jsonObj
     * @param listener
     */
    public static void httpPost(String url , Map<String, Object> queryParams,Object jsonObj, OnHttpListener listener) {

        // Signed the same way as httpGet; the JSON body is not part of the signature.
        long time = System.currentTimeMillis() / 1000;
        queryParams.put("time", time);
        queryParams.put("appkey", sAppKey);
        SortedSet<String> keys = new TreeSet<String>(queryParams.keySet());
        StringBuilder signSb = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append('?');
        for (String key : keys) {
            Object val = queryParams.get(key);
            signSb.append(key);
            builder.append(key);
            builder.append('=');
            try {
                String encVal = URLEncoder.encode(String.valueOf(val), "UTF-8");
                Log.i(TAG, "val " + encVal);
                builder.append(encVal);
                signSb.append(encVal);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SkyResponse response = new SkyResponse();
                response.statusCode = -1;
                response.errorMsg = e.getMessage();
                listener.onHttpFinish(response);
                return;
            }
            builder.append('&');
        }
        signSb.append(sAppSecret);
        String md5Sign = md5(signSb.toString());
        builder.append("sign=");
        builder.append(md5Sign);

        Gson gson = new Gson();
        // Gson serializes any object to the JSON body, which is sent with the default
        // application/json type unless a header overrides it.
        String jsonBody = gson.toJson(jsonObj);
        SkyRequest skyReq = new SkyRequest(builder.toString(),jsonBody);
        sendRequest(skyReq,listener);

    }

    /** Http Get with auth HashMap<String,Object>  **/
    public static void httpGetWithAuth(String url, OnHttpListener listener) {
        // Signs and sends the shared sAuthInfo map, which keeps the time and appkey entries from
        // earlier calls.
        httpGet(url,sAuthInfo,listener);
    }


    public static void sendRequest(SkyRequest skyReq , final OnHttpListener listener) {


        int timeout = skyReq.timeoutMs;

        // A new client is built for every request, with one timeout (150000 ms by default) used
        // for connect, read and write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Request.Builder reqBuilder = new Request.Builder();
        String contentType = "application/json";
        if (skyReq.headers != null) {
            for (Map.Entry<String,Object> entry : skyReq.headers.entrySet()) {
                reqBuilder.header(entry.getKey(), String.valueOf(entry.getValue()) );
                // The content-type header is matched case-insensitively and also becomes the media
                // type of a POST body.
                if (entry.getKey().equalsIgnoreCase("Content-type")) {
                    contentType = String.valueOf(entry.getValue());
                }
            }
        }
        // Only POST gets a body; other methods leave the builder at its default GET.
        if (skyReq.method != null && skyReq.method.equals("POST")) {

            RequestBody body = RequestBody.create(MediaType.parse(contentType),skyReq.body);
            Log.i("OkHttpAdapter", "RequestBody body: " + skyReq.body);
            try {
                Log.i("OkHttpAdapter", "RequestBody type: " + body.contentType()+" "+ body.contentLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
            reqBuilder.method(skyReq.method,body);
        }
        reqBuilder.url(skyReq.url);


        Request httpReq = reqBuilder.build();

        Log.i("OkHttpAdapter", httpReq.toString()+ " " + httpReq.body());
        Call call = client.newCall(httpReq);
        // Asynchronous: OkHttp calls back on its own worker thread, not the Android main thread,
        // so listeners must switch threads before touching the UI.
        call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    SkyResponse response = new SkyResponse();
                    response.statusCode = -1;
                    response.errorMsg = e.getMessage();
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onHttpFinish(response);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    SkyResponse skyRes = new SkyResponse();
                    skyRes.statusCode = response.code();
                    // For 2xx the body is kept as raw bytes and decoded with the default charset
                    // into data; otherwise data stays null, errorMsg holds the status message, and
                    // the raw body is still kept.
                    if (skyRes.statusCode >= 200 && skyRes.statusCode <= 299) {
                        skyRes.originalData = response.body().bytes();
                        skyRes.data = new String(skyRes.originalData);
                    } else {
                        skyRes.errorMsg = response.message();
                        skyRes.originalData = response.body().bytes();
                    }
                    if (listener != null) {
                        listener.onHttpFinish(skyRes);
                    }

                }
            });


        }


    /**
     * 接口返回结果
     */
    public static class SkyResponse {
        // 状态码
        public int statusCode;
        // String类型返回内容
        public String data;
        // 错误提示
        public String errorMsg;
        //原始的byte数据
        public byte[] originalData;

        /**
         * Uses the same 200–299 range that onResponse uses to decide whether data is filled.
         */
        public boolean isOK() {
            return statusCode >= 200 && statusCode <= 299;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("statusCode: ");
            builder.append(statusCode);
            builder.append(" body:");
            builder.append(data);
            builder.append(" errorMsg: ");
            builder.append(errorMsg);
            return builder.toString();
        }
    }


    /**
     * 封装请求数据
     */
    public static class SkyRequest {
        // 地址
        public String url;
        // post body
        public String body;
        /**
         * 150 s, applied to each of the three timeouts in sendRequest.
         */
        public static final int DEFAULT_TIMEOUT_MS = 150000;
        // 超时时间
        public int timeoutMs = DEFAULT_TIMEOUT_MS;
        // http method
        public String method;
        // http请求header
        public Map<String, Object> headers;

        public SkyRequest() {
        }

        /**
         * The single-argument form is a GET, and the body form is a POST.
         */
        public SkyRequest(String url) {
            this.url = url;
            this.method = "GET";
        }

        public SkyRequest(String url,String body) {
            this.url = url;
            this.body = body;
            this.method = "POST";
        }

    }

    /** 网络回调接口 */
    public static interface OnHttpListener {
        public void onHttpFinish(SkyResponse response);
    }

}
