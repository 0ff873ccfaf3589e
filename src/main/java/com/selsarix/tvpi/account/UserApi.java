/*
 * Adapts the account interface to this app's login module. Login state comes from UserInfoCenter,
 * login opens LoginActivity, and logout runs LogoutHelp before broadcasting an account-changed
 * intent. Account info is copied field by field from the stored user info.
 */
package com.selsarix.tvpi.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsarix.smartscreen.data.account.SelsarixUserInfo;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.manager.LogoutHelp;
import com.obbetia.aiot.client.account.AccountInterface;
import com.obbetia.aiot.client.account.user.AccountInfo;

public class UserApi implements AccountInterface {
    private Context context;

    public UserApi(Context context){
        this.context = context;
    }

    @Override
    public boolean hasLogin() {
        return UserInfoCenter.getInstance().isLogin();
    }

    @Override
    public void gotoLogin() {
        LoginActivity.start(context);
    }

    /**
     * The broadcast is sent after LogoutHelp.logout() returns, so receivers see the logged-out
     * state.
     */
    @Override
    public void logout() {
        LogoutHelp.logout();
        // 通知用户信息变更
        context.sendBroadcast(new Intent("com.elraro.user.account_changed"));
    }

    /**
     * Returns null when no user info is stored. An empty avatar is replaced by an icon key chosen
     * by gender: 2 gives the female key, and any other value, such as 0 or 1, gives the male key.
     * user_id comes from open_id, and the token is read separately from UserInfoCenter.
     */
    @Override
    public AccountInfo getAccountInfo() {
        AccountInfo accountInfo = null;
        SelsarixUserInfo selsarixUserInfo = UserInfoCenter.getInstance().getSelsarixUserInfo();
        if (selsarixUserInfo != null){
            accountInfo = new AccountInfo();
            accountInfo.address = selsarixUserInfo.address;
            accountInfo.birthday = selsarixUserInfo.birthday;
            accountInfo.gender = selsarixUserInfo.gender;
            accountInfo.slogan = selsarixUserInfo.slogan;
            accountInfo.mobile = selsarixUserInfo.mobile;
            accountInfo.avatar = selsarixUserInfo.avatar;
            if (TextUtils.isEmpty(accountInfo.avatar)){
                if (accountInfo.gender == 2){
                    accountInfo.avatar = "USER_ICON_FEMALE";
                } else {
                    accountInfo.avatar = "USER_ICON_MALE";
                }
            }
            accountInfo.user_id = selsarixUserInfo.open_id;
            accountInfo.nick_name = selsarixUserInfo.nick_name;
            accountInfo.token = UserInfoCenter.getInstance().getAccessToken();
        }
        return accountInfo;
    }

}
