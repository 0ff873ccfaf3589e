package com.selsarix.tvpi.module.videocall.manager;

import android.content.Context;

import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Signs the user out: the account server drops the token and the local user is forgotten.
 */
public class LogoutHelp {

    public static void logout() {
        UserInfoCenter center = UserInfoCenter.getInstance();
        if (center.isLogin()) {
            FormBody form = new FormBody.Builder().add("access_token", center.getAccessToken()).build();
            new RepositoryCall<Void>(new Request.Builder().url(UserInfoCenter.getAccountUrl() + "oauth/logout").post(form).build(),
                    Void.class).setCallback(new RepositoryCallback.Default<>());
        }
        center.setSelsarixUserInfo(null);
    }

    /**
     * After the account was signed in elsewhere: sign out here and ask to sign in again.
     */
    public static void LogoutAndReLogin(Context context) {
        logout();
        LoginActivity.start(context);
    }
}
