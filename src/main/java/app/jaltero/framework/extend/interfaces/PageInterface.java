/*
 * Declares what a page offers callers: page info and URL, navigation bar and refresh control,
 * back-press and status-listener hooks, and version-update and console views, with Weex callbacks
 * carrying results back. The static asPageInterface turns an Android Context into a page, so code
 * holding only a Context can reach these methods.
 */
package app.jaltero.framework.extend.interfaces;

import android.app.Activity;
import android.content.Context;

import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.bean.PageStatus;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.ResultCallback;

import java.util.Map;

public interface PageInterface {

    /**
     * Registered through setOnRefreshListener and given a description string.
     */
    interface OnRefreshListener {
        void refresh(String description);
    }

    interface OnBackPressed {
        boolean onBackPressed();
    }

    PageBean getPageInfo();

    void setPageUrl(String url);

    Activity getActivity();

    String getIdentify();

    void reload();

    void finish();

    boolean isFinishing();

    void hideNavigation();

    void showNavigation();

    void setSoftInputMode(String soft);

    void setSwipeBackEnable(Boolean enable);

    void setOnRefreshListener(OnRefreshListener listener);

    void setRefreshing(boolean refreshing);

    void setStatusBarStyle(boolean transparent);

    void setOnBackPressed(String router, PageInterface.OnBackPressed backPressed);

    void onBackPressedSkipBackPressedClose();

    void runOnUiThread(Runnable action);

    void setNavigationTitle(Object data, ResultCallback<JSONObject> callback);

    void setNavigationItems(Object data, String position, ResultCallback<JSONObject> callback);

    Context getContext();

    void fireGlobalEventCallback(String event, Map<String, Object> params);

    /**
     * Keyed by an id string, the same id clearPageStatusListener takes.
     */
    void setPageStatusListener(String id, JSCallback callback);

    void clearPageStatusListener(String id);

    void onPageStatusListener(String event, String key, Object data);

    void onAppStatusListener(PageStatus state);

    void showVersionUpdate(final String url);

    void closeVersionUpdate();

    void closeConsole();

    void showConsole();

    boolean isDeBugPage();

    void deBugButtonRefresh(int num);

    void deBugSocketConnect(String url);

    void showPageInfo(String id);

    /**
     * Returns null for a Context of neither kind, including null, since instanceof is false for
     * null.
     */
    static PageInterface asPageInterface(Context obj) {
        // Checked first, so a Context implementing both interfaces yields getPageInterface's
        // result, which may itself be null.
        if (obj instanceof PageGetterInterface) {
            return ((PageGetterInterface) obj).getPageInterface();
        }
        else if (obj instanceof PageInterface) {
            return (PageInterface) obj;
        }
        else {
            return null;
        }
    }
}
