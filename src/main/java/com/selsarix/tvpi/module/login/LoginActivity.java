/*
 * Signs a user in with two requests in a row. First, a form post of the mobile number and password
 * goes to the account server's oauth/login; the access token it returns then fetches the user's
 * info from user/info. The loading indicator shown when the first request starts stays up across
 * both, and it is dismissed either when the second request succeeds or by failed, which handles a
 * failure at either step. On success the token is put into the user info before UserInfoCenter
 * keeps it, the video-call account is signed in when present, ACCOUNT_CHANGED is broadcast and the
 * screen closes.
 */
package com.selsarix.tvpi.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.account.AccountLoginInfo;
import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.tvpi.module.videocall.util.VideoCallUtils;
import com.selsarix.tvpilib.R;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Sign-in with a mobile number and password at the account server; then the user's info is
 * fetched, kept in UserInfoCenter, its video-call account signed in to NIM and the account change
 * is broadcast.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Action broadcast after a successful sign-in, once the new user is stored in UserInfoCenter.
     */
    public static final String ACCOUNT_CHANGED = "com.elraro.user.account_changed";

    private EditText mMobile;
    private EditText mPassword;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A non-Activity context has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mMobile = findViewById(R.id.login_mobile);
        mPassword = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(v -> login());
    }

    private void login() {
        String mobile = mMobile.getText().toString().trim();
        // Only the mobile number is checked and trimmed; the password is sent as typed, even when
        // empty.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.getInstance().showGlobalShort(getString(R.string.login_mobile_hint));
            return;
        }
        FormBody form = new FormBody.Builder().add("mobile", mobile)
                .add("password", mPassword.getText().toString()).build();
        // The account URL is used as a prefix, so it must end with a slash, as its default does.
        Request request = new Request.Builder().url(UserInfoCenter.getAccountUrl() + "oauth/login").post(form).build();
        new RepositoryCall<AccountLoginInfo>(request, AccountLoginInfo.class).setCallback(new RepositoryCallback<AccountLoginInfo>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(AccountLoginInfo loginInfo) {
                // The loading indicator stays shown here; fetchUserInfo's callbacks dismiss it.
                fetchUserInfo(loginInfo.access_token);
            }

            @Override
            public void onFailed(Throwable e) {
                failed(e);
            }
        });
    }

    private void fetchUserInfo(final String accessToken) {
        // The token travels as the access_token query parameter. HttpUrl.get throws
        // IllegalArgumentException if the joined text is not a valid http or https URL.
        HttpUrl url = HttpUrl.get(UserInfoCenter.getAccountUrl() + "user/info").newBuilder()
                .addQueryParameter("access_token", accessToken).build();
        new RepositoryCall<SelsarixUserInfo>(new Request.Builder().url(url).build(), SelsarixUserInfo.class)
                .setCallback(new RepositoryCallback.Default<SelsarixUserInfo>() {
                    @Override
                    public void onSuccess(SelsarixUserInfo userInfo) {
                        dismissLoading();
                        // Set before storing, because UserInfoCenter.isLogin counts a user as
                        // signed in only when accessToken is non-empty.
                        userInfo.accessToken = accessToken;
                        UserInfoCenter.getInstance().setSelsarixUserInfo(userInfo);
                        if (userInfo.yunxin != null) {
                            // Sign-in to NIM starts without waiting for its result; users without
                            // a yunxin account skip it.
                            NIMClient.getService(AuthService.class).login(VideoCallUtils.getLoginInfo(
                                    userInfo.yunxin.yxOpenId, userInfo.yunxin.yxThirdToken));
                        }
                        // Broadcast after the store, so receivers that read UserInfoCenter see the
                        // new user.
                        sendBroadcast(new Intent(ACCOUNT_CHANGED));
                        ToastUtils.getInstance().showGlobalShort(getString(R.string.login_success));
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        failed(e);
                    }
                });
    }

    private void failed(Throwable e) {
        dismissLoading();
        // The error's message is appended straight after the failure text.
        ToastUtils.getInstance().showGlobalShort(getString(R.string.login_failed) + e.getMessage());
    }
}
