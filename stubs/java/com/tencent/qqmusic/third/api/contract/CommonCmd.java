/* Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract), which no registry serves; the QQ Music app and its service are not rebuilt. */
package com.tencent.qqmusic.third.api.contract;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Requests a caller makes of the QQ Music app itself: each opens the app; verification and login
 * answer later by opening the caller's callback URL.
 */
public class CommonCmd {
    private static final String QQMUSIC_PACKAGE = "com.tencent.qqmusic";

    private static String sPlatform;

    public static void init(String platform) {
        sPlatform = platform;
    }

    public static boolean startQQMusicProcess(Context context, String callerPackage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQMUSIC_PACKAGE);
        return intent != null && start(context, intent.putExtra("callerPackage", callerPackage));
    }

    /** Asks QQ Music to verify the caller; it answers with callbackUrl?cmd=verify&ret=<0 when verified>. */
    public static boolean verifyCallerIdentity(Context context, String appId, String packageName,
                                               String encryptString, String callbackUrl) {
        return start(context, request("verify").appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("encryptString", encryptString)
                .appendQueryParameter("callbackUrl", callbackUrl));
    }

    /** Asks QQ Music to sign the user in; it answers with callbackUrl?qmlogin=<0 when cancelled>. */
    public static boolean loginQQMusic(Context context, String callbackUrl) {
        return start(context, request("login").appendQueryParameter("callbackUrl", callbackUrl));
    }

    private static Uri.Builder request(String cmd) {
        return new Uri.Builder().scheme("qqmusic").authority("third").appendPath(cmd)
                .appendQueryParameter("platform", sPlatform);
    }

    private static boolean start(Context context, Uri.Builder request) {
        return start(context, new Intent(Intent.ACTION_VIEW, request.build()).setPackage(QQMUSIC_PACKAGE));
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
