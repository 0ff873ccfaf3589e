/*
 * Static state shared by the repositories: setContext must run before getStore, which opens a
 * private preferences store from the saved context. getClient builds one HTTP client on first use
 * and hands the same one to every caller, and getBaseUrl reads the server address from a system
 * property, with a fallback when it is unset.
 */
package com.selsarix.smartscreen.repository.utils;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.OkHttpClient;

/**
 * What the repositories share: the application context, their local store, the HTTP client and
 * the content server's address (setting "tvpi.content.url").
 */
public class RepositoryKit {
    private static final String SP_NAME = "smartscreen_repository";
    private static Context sContext;
    private static OkHttpClient sClient;

    public static void setContext(Context context) {
        // Keeps the application context when there is one, so a passed activity is not held by
        // this static field.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getStore() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        return System.getProperty("tvpi.content.url", "http://127.0.0.1:8092/");
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
