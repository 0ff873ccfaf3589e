/*
 * A singleton hands out Retrofit proxies for two endpoint sets: ApiService's GET tv/source with
 * query parameters, and WXSelsarixApiService's form-encoded POSTs for article detail and article
 * movies. Each getter builds a Retrofit from RepositoryKit's base URL and client with the RxJava2
 * adapter. No converter is added, so answers arrive as Observable<ResponseBody> and callers parse
 * the bodies themselves.
 */
package com.selsarix.publib.network;

import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The content server's APIs as Rx observables of the raw answer.
 */
public class NetWorkManager {
    private static final NetWorkManager sInstance = new NetWorkManager();

    public interface ApiService {
        @GET("tv/source")
        Observable<ResponseBody> getTvSource(@QueryMap Map<String, Object> params);
    }

    public interface WXSelsarixApiService {
        @FormUrlEncoded
        @POST("article/detail")
        Observable<ResponseBody> getArticleDetail(@FieldMap HashMap<String, String> params);

        @FormUrlEncoded
        @POST("article/movies")
        Observable<ResponseBody> getArticleMovies(@FieldMap HashMap<String, String> params);
    }

    public static NetWorkManager getInstance() {
        return sInstance;
    }

    public ApiService getApiService() {
        return retrofit().create(ApiService.class);
    }

    public WXSelsarixApiService getWXSelsarixApiService() {
        return retrofit().create(WXSelsarixApiService.class);
    }

    /**
     * Built anew on each getter call, so whatever base URL and client RepositoryKit returns at
     * that moment is used.
     */
    private Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(RepositoryKit.getBaseUrl())
                .client(RepositoryKit.getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
