/* Stand-in for the Tencent (QQ) open SDK (com.tencent.tauth), which no registry serves; QQ itself is not rebuilt. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares a web page (the QQShare bundle: title, summary, targetUrl, imageUrl, appName) through the
 * system's share sheet, and reports the share activity's result to the listener.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String text = params.getString("summary");
        text = (text == null ? "" : text + "\n") + params.getString("targetUrl");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("appId", mAppId);
        try {
            activity.startActivityForResult(Intent.createChooser(send, params.getString("appName")), REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    /** Hands a share's result to the listener; false when the result is not a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
