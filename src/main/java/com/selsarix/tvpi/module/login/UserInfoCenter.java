package com.selsarix.tvpi.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;

/**
 * The signed-in user and its access token, kept across restarts. The account server's address is
 * the setting "tvpi.account.url".
 */
public class UserInfoCenter {
    private static final String SP_NAME = "user_info_center";
    private static final String KEY_USER = "selsarix_user_info";
    private static final UserInfoCenter sInstance = new UserInfoCenter();
    private SharedPreferences mStore;
    private SelsarixUserInfo mUserInfo;

    public static UserInfoCenter getInstance() {
        return sInstance;
    }

    public static String getAccountUrl() {
        return System.getProperty("tvpi.account.url", "http://127.0.0.1:8091/");
    }

    public void init(Context context) {
        mStore = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mUserInfo = new Gson().fromJson(mStore.getString(KEY_USER, null), SelsarixUserInfo.class);
    }

    public boolean isLogin() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.accessToken);
    }

    /**
     * Empty when nobody is signed in.
     */
    public String getAccessToken() {
        return isLogin() ? mUserInfo.accessToken : "";
    }

    /**
     * The signed-in user's video-call (YunXin) account; null when nobody is signed in.
     */
    public YunXinUserInfo getYunXinUserInfo() {
        return mUserInfo == null ? null : mUserInfo.yunxin;
    }

    public SelsarixUserInfo getSelsarixUserInfo() {
        return mUserInfo;
    }

    /**
     * Keeps the signed-in user, or forgets it with null.
     */
    public void setSelsarixUserInfo(SelsarixUserInfo userInfo) {
        mUserInfo = userInfo;
        if (userInfo == null) {
            mStore.edit().remove(KEY_USER).apply();
        } else {
            mStore.edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
        }
    }
}
