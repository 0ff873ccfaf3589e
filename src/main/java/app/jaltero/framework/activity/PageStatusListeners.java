package app.jaltero.framework.activity;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every page host (PageActivity, a fragment page) shares: the JS listeners of the page's
 * status, and the window settings a page asks for.
 */
public class PageStatusListeners {
    private final Map<String, JSCallback> mListeners = new LinkedHashMap<>();

    public void put(String id, JSCallback callback) {
        mListeners.put(TextUtils.isEmpty(id) ? "" : id, callback);
    }

    public void remove(String id) {
        mListeners.remove(TextUtils.isEmpty(id) ? "" : id);
    }

    /** Tells the listeners (only the one under key, when key is given) that the page changed. */
    public void fire(String event, String key, String pageName, Object data) {
        for (Map.Entry<String, JSCallback> entry : new ArrayList<>(mListeners.entrySet())) {
            if (key == null || key.equals(entry.getKey())) {
                Map<String, Object> status = new HashMap<>();
                status.put("status", event);
                status.put("pageName", pageName);
                status.put("message", data);
                entry.getValue().invokeAndKeepAlive(status);
            }
        }
    }

    public static void setSoftInputMode(Window window, String soft) {
        int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
        if ("resize".equals(soft)) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else if ("pan".equals(soft)) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        }
        window.setSoftInputMode(mode);
    }

    public static void setStatusBarStyle(Window window, boolean transparent) {
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
