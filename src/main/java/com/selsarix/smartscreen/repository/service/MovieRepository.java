/*
 * Builds unsent GET calls against the content server's base URL. Each call pairs a path and query
 * with the Type its data element parses into. The caller sends a call by setting its callback, as
 * RepositoryCall does.
 */
package com.selsarix.smartscreen.repository.service;

import com.google.gson.reflect.TypeToken;
import com.selsarix.publib.data.category.CategoryMainModel;
import com.selsarix.publib.data.kuyingping.ArticleData;
import com.selsarix.publib.data.tvlive.TVLiveChannelsData;
import com.selsarix.smartscreen.data.app.AppModel;
import com.selsarix.smartscreen.data.movie.LongVideoDetailModel;
import com.selsarix.smartscreen.data.movie.LongVideoListModel;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Movie lists from the content server.
 */
public class MovieRepository {

    public RepositoryCall<List<VideoRecommendListModel>> getRecommendList() {
        // Concatenates the URL directly, with no query parameters, instead of going through get().
        Request request = new Request.Builder().url(RepositoryKit.getBaseUrl() + "movie/recommend").build();
        // A TypeToken keeps the generic List element type that Gson needs, which a plain class
        // literal would lose to erasure.
        return new RepositoryCall<>(request, new TypeToken<List<VideoRecommendListModel>>() {
        }.getType());
    }

    public RepositoryCall<List<CategoryMainModel>> getCategoryList() {
        return new RepositoryCall<>(get("movie/categories"), new TypeToken<List<CategoryMainModel>>() {
        }.getType());
    }

    public RepositoryCall<List<AppModel>> getAppList() {
        return new RepositoryCall<>(get("movie/apps"), new TypeToken<List<AppModel>>() {
        }.getType());
    }

    /**
     * The store's apps of one classify.
     */
    public RepositoryCall<List<AppModel>> getAppList(String classifyId) {
        // For example, classifyId "3" requests movie/apps?classify_id=3.
        return new RepositoryCall<>(get("movie/apps", "classify_id", classifyId), new TypeToken<List<AppModel>>() {
        }.getType());
    }

    public RepositoryCall<List<ArticleData>> getArticleList() {
        return new RepositoryCall<>(get("movie/articles"), new TypeToken<List<ArticleData>>() {
        }.getType());
    }

    /**
     * The videos of a tag or category.
     */
    public RepositoryCall<List<LongVideoListModel>> getVideoList(String tagId) {
        return new RepositoryCall<>(get("movie/list", "tag_id", tagId), new TypeToken<List<LongVideoListModel>>() {
        }.getType());
    }

    public RepositoryCall<LongVideoDetailModel> getVideoDetail(String thirdAlbumId) {
        // The detail is not generic, so its class serves as the Type.
        return new RepositoryCall<>(get("movie/detail", "third_album_id", thirdAlbumId), LongVideoDetailModel.class);
    }

    /**
     * The live channels, of the TV's signal source when it is known.
     */
    public RepositoryCall<List<TVLiveChannelsData>> getLiveChannels(String tvSource) {
        // A null tvSource leaves the tv_source parameter out entirely, giving the unfiltered
        // channel list.
        return new RepositoryCall<>(tvSource == null ? get("live/channels") : get("live/channels", "tv_source", tvSource),
                new TypeToken<List<TVLiveChannelsData>>() {
                }.getType());
    }

    /**
     * params are name/value pairs and must come in an even count. For example, get("movie/list",
     * "tag_id", "7") yields base + movie/list?tag_id=7, with values URL-encoded by HttpUrl.
     * HttpUrl.get throws IllegalArgumentException if base plus path is not a valid http(s) URL.
     */
    private static Request get(String path, String... params) {
        HttpUrl.Builder url = HttpUrl.get(RepositoryKit.getBaseUrl() + path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        return new Request.Builder().url(url.build()).build();
    }
}
