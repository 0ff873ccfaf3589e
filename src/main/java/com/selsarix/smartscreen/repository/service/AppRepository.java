/*
 * Caches the TV's app list as JSON in the shared store and reads it back as a list.
 */
package com.selsarix.smartscreen.repository.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV's app list as last received, shown before the TV answers again.
 */
public class AppRepository {
    private static final String KEY_TV_APPS = "tv_app_list";

    public List<TvAppModel> queryTvAppList() {
        String json = RepositoryKit.getStore().getString(KEY_TV_APPS, null);
        // A missing key gives null here, and so does a stored "null", which is what saving a null
        // list writes.
        List<TvAppModel> list = json == null ? null
                : new Gson().<List<TvAppModel>>fromJson(json, new TypeToken<List<TvAppModel>>() {
                }.getType());
        // Callers always receive a list, empty when nothing usable is stored.
        return list == null ? new ArrayList<>() : list;
    }

    public void saveTvAppList(List<TvAppModel> list) {
        // apply() commits asynchronously, so the write returns before it reaches disk.
        RepositoryKit.getStore().edit().putString(KEY_TV_APPS, new Gson().toJson(list)).apply();
    }
}
