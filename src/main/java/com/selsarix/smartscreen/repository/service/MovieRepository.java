package com.selsarix.smartscreen.repository.service;

import com.google.gson.reflect.TypeToken;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import java.util.List;

import okhttp3.Request;

/**
 * Movie lists from the content server.
 */
public class MovieRepository {

    public RepositoryCall<List<VideoRecommendListModel>> getRecommendList() {
        Request request = new Request.Builder().url(RepositoryKit.getBaseUrl() + "movie/recommend").build();
        return new RepositoryCall<>(request, new TypeToken<List<VideoRecommendListModel>>() {
        }.getType());
    }
}
