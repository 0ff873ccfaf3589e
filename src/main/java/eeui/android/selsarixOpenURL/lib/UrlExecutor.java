/*
 * Base of the URL executors and the registry that links outgoing requests to incoming callback
 * URIs. getExecutor picks a subclass by URL prefix and stores it under its callbackUrl.
 * CallbackActivity later passes a received URI to callback, which dispatches it to matching
 * executors. Subclasses call release when their request finishes.
 */
package eeui.android.selsarixOpenURL.lib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.bridge.JSCallback;

import eeui.android.selsarixOpenURL.lib.qqmusic.QQMusicUrlExecutor;

import java.util.HashMap;
import java.util.Map;

public abstract class UrlExecutor {

    private static final String TAG = "UrlExecutor";

    /**
     * Keyed by callbackUrl. A later request with the same callbackUrl replaces the earlier
     * executor, and an executor is removed once its request has ended.
     */
    private static Map<String, UrlExecutor> mCallbackMap = new HashMap<>();

    protected final Context mContext;

    protected final String mUrl;

    protected final String mCallbackUrl;

    protected final JSCallback mCallback;

    public UrlExecutor(Context context, String url, String callbackUrl, JSCallback callback) {
        mContext = context;
        mUrl = url;
        mCallbackUrl = callbackUrl;
        mCallback = callback;
    }

    public static UrlExecutor getExecutor(Context context, String url, String callbackUrl, JSCallback callback) {

        UrlExecutor executor;

        if (url.startsWith("qqmusic://")) {
            executor = new QQMusicUrlExecutor(context, url, callbackUrl, callback);
        } else {
            executor = new CommonUrlExecutor(context, url, callbackUrl, callback);
        }

        // A null callbackUrl is accepted as a key, but callback skips null keys, so such an
        // executor never receives a URI.
        mCallbackMap.put(callbackUrl, executor);

        return executor;
    }

    public static void callback(Uri uri) {
        if (uri == null) {
            Log.i(TAG, "callback: uri is null");
            return;
        }
        String uriStr = uri.toString();
        if (mCallbackMap.isEmpty() || TextUtils.isEmpty(uriStr)) {
            Log.i(TAG, "callback: uri is empty");
            return;
        }

        for (Map.Entry<String, UrlExecutor> entry : new HashMap<>(mCallbackMap).entrySet()) {
            if (entry != null && entry.getKey() != null && uriStr.startsWith(entry.getKey())) {
                entry.getValue().parseUri(uri);
            }
        }
    }

    /**
     * Called when the request has ended, so the map no longer holds its Context and callback.
     */
    protected void release() {
        if (mCallbackMap.get(mCallbackUrl) == this) {
            mCallbackMap.remove(mCallbackUrl);
        }
    }

    public abstract void execute();

    public abstract void parseUri(Uri uri);

}
