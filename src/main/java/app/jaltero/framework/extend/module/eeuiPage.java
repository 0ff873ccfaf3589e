package app.jaltero.framework.extend.module;

import android.content.Context;

import app.jaltero.framework.extend.interfaces.PageInterface;

import com.taobao.weex.utils.WXFileUtils;

import java.util.Map;

/**
 * Page helpers: close a page, make a page's template ready to render.
 */
public class eeuiPage {

    public interface OnCachePageCallback {
        void success(Map<String, Object> param, String template);

        void error(Map<String, Object> param, String msg);
    }

    public static void closeActivity(PageInterface page) {
        if (page != null) {
            page.finish();
        }
    }

    /**
     * Hands back the url to render. A file:// url must name a file or an asset that exists;
     * network urls are rendered as they are (cacheMode 0 keeps no copy).
     */
    public static void cachePage(Context context, String url, int cacheMode, Map<String, Object> params,
                                 OnCachePageCallback callback) {
        if (url.startsWith("file://")) {
            String path = url.substring("file://".length());
            if (path.startsWith("assets/")) {
                path = path.substring("assets/".length());
            }
            if (WXFileUtils.loadFileOrAsset(path, context) == null) {
                callback.error(params, "not found: " + url);
                return;
            }
        }
        callback.success(params, url);
    }
}
