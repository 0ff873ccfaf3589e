/*
 * Base class for API clients: a subclass supplies the Retrofit service interface, base URL and
 * headers, and getHttpService builds a proxy for it. Each call makes a new OkHttpClient and
 * Retrofit, so getHeaders and getBaseUrl are read afresh every time. Requests pass the header
 * interceptor, then a basic logger, and bodies are converted with FastJson.
 */
package com.sollera.aiotlib.common.http.base;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public abstract class HttpManager<T> {
    private static final int DEFAULT_TIME_OUT = 30;
    private static final int DEFAULT_READ_TIME_OUT = 10;

    private OkHttpClient getClient(){
        OkHttpClient.Builder okHttpBuilder=new OkHttpClient.Builder();
        // Added before the logger, so the request it logs already carries the headers.
        okHttpBuilder.addInterceptor(new HttpCommonInterceptor.Builder().addHeaderParams(getHeaders()).builder());
        HttpLoggingInterceptor httpLoggingInterceptor=new HttpLoggingInterceptor();
        // BASIC logs only request and response lines, without headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okHttpBuilder.addInterceptor(httpLoggingInterceptor);
        // Connecting may take up to 30 seconds, while each read or write gives up after 10.
        okHttpBuilder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        return okHttpBuilder.build();
    }

    protected  T  getHttpService(){
        Retrofit retrofit=new Retrofit
                .Builder()
                .client(getClient())
                .addConverterFactory(FastJsonConverterFactory.create())
                .baseUrl(getBaseUrl())
                .build();
        return retrofit.create(getServiceClass());
    }

    protected abstract Class<T> getServiceClass();

    protected abstract String getBaseUrl();

    protected abstract Map<String,String> getHeaders();
}
