/*
 * Stamps a fixed set of headers onto every outgoing OkHttp request before passing it down the
 * chain. The nested Builder fills the interceptor's private header map through overloads that turn
 * numbers into strings. builder() hands back that same instance, so headers added later through a
 * kept Builder still reach later requests. Because header() replaces rather than appends, a
 * configured key overrides any value the caller already set on that request.
 */
package com.sollera.aiotlib.common.http.base;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCommonInterceptor implements Interceptor {
    private Map<String,String> mHeaderMap = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest=chain.request();
        Request.Builder builder=oldRequest.newBuilder();
        builder.method(oldRequest.method(),oldRequest.body());
        // An empty map leaves the request's headers as they were; the map holds one value per key,
        // so no header is sent twice.
        if (mHeaderMap.size()>0){
            for (Map.Entry<String,String> params:mHeaderMap.entrySet()){
                builder.header(params.getKey(),params.getValue());
            }
        }
        Request newRequest =  builder.build();
        return chain.proceed(newRequest);
    }

    public static class Builder{
        HttpCommonInterceptor mHttpCommonInterceptor=new HttpCommonInterceptor();

        public Builder addHeaderParams(Map<String,String> headParams){
            // putAll overwrites earlier values for the same key, so the last call for a key wins.
            mHttpCommonInterceptor.mHeaderMap.putAll(headParams);
            return this;
        }

        public Builder addHeaderParams(String key, String value){
            mHttpCommonInterceptor.mHeaderMap.put(key,value);
            return this;
        }

        public Builder addHeaderParams(String key, int value){
            // For example, key "n" with value 3 stores the string "3".
            return addHeaderParams(key,String.valueOf(value));
        }

        public Builder addHeaderParams(String key, float value){
            return addHeaderParams(key,String.valueOf(value));
        }

        public Builder addHeaderParams(String key, long value){
            return addHeaderParams(key,String.valueOf(value));
        }

        public Builder addHeaderParams(String key, double value){
            return addHeaderParams(key,String.valueOf(value));
        }

        public HttpCommonInterceptor builder(){
            return mHttpCommonInterceptor;
        }

    }
}
