package com.selsarix.tvpi.module.videocall.manager;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Signs the user out: the account server drops the token, the local user is forgotten and NIM is
 * signed out.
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
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * After the account was signed in elsewhere: sign out here and ask to sign in again.
     */
    public static void LogoutAndReLogin(Context context) {
        logout();
        LoginActivity.start(context);
    }
}
