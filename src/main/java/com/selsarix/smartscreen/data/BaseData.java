package com.selsarix.smartscreen.data;

import com.google.gson.Gson;

public class BaseData {

    /**
     * Parses JSON into the given type; null, empty or malformed text gives null.
     */
    public static <T> T load(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
