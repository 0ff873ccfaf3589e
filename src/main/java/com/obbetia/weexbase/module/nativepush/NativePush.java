package com.obbetia.weexbase.module.nativepush;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.meizu.cloud.pushsdk.PushManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.obbetia.weexbase.WeexBaseApp;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Ties this device's push token, from the maker's push service WeexBaseApp registered with, to the
 * signed-in user: the user's id becomes the token's alias, so pushes sent to the user reach this
 * device. Signing out removes the alias. OPPO's service has no aliases; its token stays as it is.
 */
public class NativePush {
    private static final String TAG = "NativePush";
    private final Context mContext;
    /** Meizu's service does not tell the alias back, so it is kept here. */
    private String mMeizuAlias;

    public NativePush(Context context) {
        mContext = context;
    }

    /** The push token of this device, null before the maker's service registered it. */
    public String getToken() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (maker.equalsIgnoreCase("xiaomi")) {
            return MiPushClient.getRegId(mContext);
        } else if (maker.equalsIgnoreCase("vivo")) {
            return PushClient.getInstance(mContext).getRegId();
        } else if (maker.equalsIgnoreCase("oppo")) {
            return HeytapPushManager.getRegisterID();
        } else if (maker.equalsIgnoreCase("meizu")) {
            return PushManager.getPushId(mContext);
        }
        return null;
    }

    public void getToken(AccountInfo accountInfo) {
        String token = getToken();
        Log.d(TAG, "getToken: " + token + " user " + accountInfo.user_id);
        if (token == null || TextUtils.isEmpty(accountInfo.user_id)) {
            return;
        }
        deleteToken();
        String alias = accountInfo.user_id;
        String maker = Build.MANUFACTURER;
        if (maker.equalsIgnoreCase("xiaomi")) {
            MiPushClient.setAlias(mContext, alias, null);
        } else if (maker.equalsIgnoreCase("vivo")) {
            PushClient.getInstance(mContext).bindAlias(alias, state -> Log.d(TAG, "bindAlias state " + state));
        } else if (maker.equalsIgnoreCase("meizu")) {
            PushManager.subScribeAlias(mContext, WeexBaseApp.MEIZU_APPID, WeexBaseApp.MEIZU_KEY, token, alias);
            mMeizuAlias = alias;
        }
    }

    public void deleteToken() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (maker.equalsIgnoreCase("xiaomi")) {
            for (String alias : MiPushClient.getAllAlias(mContext)) {
                MiPushClient.unsetAlias(mContext, alias, null);
            }
        } else if (maker.equalsIgnoreCase("vivo")) {
            String alias = PushClient.getInstance(mContext).getAlias();
            if (alias != null) {
                PushClient.getInstance(mContext).unBindAlias(alias, state -> Log.d(TAG, "unBindAlias state " + state));
            }
        } else if (maker.equalsIgnoreCase("meizu") && mMeizuAlias != null) {
            PushManager.unSubScribeAlias(mContext, WeexBaseApp.MEIZU_APPID, WeexBaseApp.MEIZU_KEY,
                    PushManager.getPushId(mContext), mMeizuAlias);
            mMeizuAlias = null;
        }
    }
}
