/*
 * Hosts one eeui page in an activity: onCreate builds a full-screen frame, turns the intent into a
 * PageBean and then either loads a plain web view or renders the home page bundle through the Weex
 * instance that AbsWeexActivity owns. The activity is in eeui's list of open pages from onCreate
 * until onDestroy, so app-wide events reach it in between. Lifecycle changes and app status go to
 * the JS listeners kept in PageStatusListeners. Back presses go first to the handlers that pages
 * register per router. Interface members this host does not support have empty bodies.
 */
package app.jaltero.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.bean.PageStatus;
import app.jaltero.framework.extend.interfaces.PageInterface;
import app.jaltero.framework.extend.module.eeuiBase;
import app.jaltero.framework.ui.eeui;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.commons.AbsWeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An eeui page. Opened with action "com.obbetia.smartsystem.vhome.intent": extra "pageName" with
 * "params" (a map; "webPage" shows params.webUrl in a web view), or else the app's home page with
 * the other extras (intent_action, user_id ...) as its params. While open it is in
 * eeui.getActivityList(), so global events reach it.
 */
public class PageActivity extends AbsWeexActivity implements PageInterface, UpdateViewGetInterface {
    public static final String PAGE_NAME = "pageName";
    public static final String PARAMS = "params";
    public static final String WEB_PAGE = "webPage";

    /**
     * Bound to the main looper, so the version-update view is always touched on the UI thread,
     * whichever thread asks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PageStatusListeners mPageStatusListeners = new PageStatusListeners();
    /**
     * Keyed by router, and iteration follows insertion order, so the earliest registered handler
     * is asked first. Putting an existing router again replaces its handler but keeps its place in
     * the order.
     */
    private final Map<String, OnBackPressed> mOnBackPressed = new LinkedHashMap<>();
    private FrameLayout mBody;
    private PageBean mPageInfo;
    private JSUpdateView mUpdateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is both the content view and the Weex container, so a rendered Weex view and a
        // web view take turns filling the same body.
        mBody = new FrameLayout(this);
        setContentView(mBody);
        // Must come before loadPage: AbsWeexActivity.onViewCreated drops the rendered view when no
        // container is set.
        setContainer(mBody);
        mPageInfo = createPageInfo(getIntent());
        mUpdateView = new JSUpdateView(this);
        // Registered before loading, so global events can reach the page while it renders.
        eeui.getActivityList().add(this);
        loadPage();
    }

    /**
     * Protected so a subclass can map its intents differently. A "params" extra is used as it
     * stands. Without one, every extra, including pageName itself, is copied into a fresh map.
     * Example: pageName "webPage" with a plain webUrl extra and no params extra still becomes a
     * web page, because the copied extras map holds webUrl.
     */
    protected PageBean createPageInfo(Intent intent) {
        PageBean page = new PageBean();
        page.setPageName(intent.getStringExtra(PAGE_NAME));
        Object params = intent.getSerializableExtra(PARAMS);
        if (params == null && intent.getExtras() != null) {
            Map<String, Object> extras = new HashMap<>();
            for (String key : intent.getExtras().keySet()) {
                extras.put(key, intent.getExtras().get(key));
            }
            params = extras;
        }
        page.setParams(params);
        // Only a Map can carry webUrl. A web page with params missing webUrl gets the text "null"
        // as its url, because String.valueOf(null) is "null".
        if (WEB_PAGE.equals(page.getPageName()) && params instanceof Map) {
            page.setPageType("web");
            page.setUrl(String.valueOf(((Map<?, ?>) params).get("webUrl")));
        } else {
            // Any other page name still renders the configured home page, and its name and params
            // reach the page only through the options and status events.
            page.setUrl(eeuiBase.config.getHomePage());
        }
        return page;
    }

    private void loadPage() {
        // Shares this branch with reload, so reloading a web page builds a new web view in place
        // of the old one.
        if ("web".equals(mPageInfo.getPageType())) {
            WebView webView = new WebView(this);
            // With a WebViewClient set, links the page follows open inside this web view rather
            // than being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            mBody.removeAllViews();
            mBody.addView(webView);
            webView.loadUrl(mPageInfo.getUrl());
        } else {
            Map<String, Object> options = new HashMap<>();
            // The params go under "params". renderPageByURL copies this map and adds "bundleUrl"
            // itself.
            options.put(PARAMS, mPageInfo.getParams());
            renderPageByURL(mPageInfo.getUrl(), options);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageStatusListener("resume", null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPageStatusListener("pause", null, null);
    }

    @Override
    protected void onDestroy() {
        // Fired before the page leaves the activity list and before super.onDestroy destroys the
        // Weex instance, so JS listeners can still be called back.
        onPageStatusListener("destroy", null, null);
        eeui.getActivityList().remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Iterates over a copy, so a handler may unregister itself or others while being asked.
        // The first handler that returns true consumes the press. Only when none does is
        // AbsWeexActivity asked, which still lets the Weex instance consume it.
        for (OnBackPressed handler : new ArrayList<>(mOnBackPressed.values())) {
            if (handler.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public PageBean getPageInfo() {
        return mPageInfo;
    }

    @Override
    public void setPageUrl(String url) {
        mPageInfo.setUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public WXSDKInstance getWXSDKInstance() {
        return mInstance;
    }

    @Override
    public ViewGroup getBodyViewGroup() {
        return mBody;
    }

    @Override
    public String getIdentify() {
        // The id of the Weex instance created in super.onCreate. It is the same id even when the
        // page shows a web view.
        return mInstance.getInstanceId();
    }

    @Override
    public void reload() {
        loadPage();
    }

    @Override
    public void hideNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void showNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override
    public void setSoftInputMode(String soft) {
        PageStatusListeners.setSoftInputMode(getWindow(), soft);
    }

    /** Pages here have no swipe-back gesture. */
    @Override
    public void setSwipeBackEnable(Boolean enable) {
    }

    /** Pages here have no pull-to-refresh. */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setStatusBarStyle(boolean transparent) {
        PageStatusListeners.setStatusBarStyle(getWindow(), transparent);
    }

    @Override
    public void setOnBackPressed(String router, OnBackPressed backPressed) {
        if (backPressed == null) {
            // A null handler unregisters the router, so a page clears its hook by passing null.
            mOnBackPressed.remove(router);
        } else {
            mOnBackPressed.put(router, backPressed);
        }
    }

    @Override
    public void onBackPressedSkipBackPressedClose() {
        // Skips only this class's router handlers: AbsWeexActivity.onBackPressed still asks the
        // Weex instance before the activity closes.
        super.onBackPressed();
    }

    @Override
    public void setNavigationTitle(Object data, ResultCallback<JSONObject> callback) {
        // A JSONObject gives its "title" entry, which is null when absent. Any other value is
        // shown as text, so a plain string works too.
        String title = data instanceof JSONObject ? ((JSONObject) data).getString("title") : String.valueOf(data);
        setTitle(title);
    }

    /** Pages here have no navigation bar buttons. */
    @Override
    public void setNavigationItems(Object data, String position, ResultCallback<JSONObject> callback) {
    }

    @Override
    public void fireGlobalEventCallback(String event, Map<String, Object> params) {
        mInstance.fireGlobalEventCallback(event, params);
    }

    @Override
    public void setPageStatusListener(String id, JSCallback callback) {
        mPageStatusListeners.put(id, callback);
    }

    @Override
    public void clearPageStatusListener(String id) {
        mPageStatusListeners.remove(id);
    }

    @Override
    public void onPageStatusListener(String event, String key, Object data) {
        // A null key reaches every listener; otherwise only the one registered under that id. The
        // page name is added to each status map.
        mPageStatusListeners.fire(event, key, mPageInfo.getPageName(), data);
    }

    @Override
    public void onAppStatusListener(PageStatus state) {
        // App-wide states such as "active" reach the page's listeners as ordinary status events,
        // with the state's message as data.
        onPageStatusListener(state.getStatus(), null, state.getMessage());
    }

    @Override
    public void showVersionUpdate(String url) {
        // Posted rather than run directly, because callers may be on a non-UI thread.
        mHandler.post(() -> mUpdateView.showVersionUpdate(url));
    }

    @Override
    public void closeVersionUpdate() {
        mHandler.post(() -> mUpdateView.closeVersionUpdate());
    }

    /** The debug console is not part of this app's pages. */
    @Override
    public void closeConsole() {
    }

    @Override
    public void showConsole() {
    }

    @Override
    public boolean isDeBugPage() {
        return false;
    }

    @Override
    public void deBugButtonRefresh(int num) {
    }

    @Override
    public void deBugSocketConnect(String url) {
    }

    @Override
    public void showPageInfo(String id) {
    }
}
