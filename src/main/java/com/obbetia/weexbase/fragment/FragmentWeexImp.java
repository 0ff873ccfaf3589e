/*
 * Builds a PageBean from the fragment arguments once its view exists, renders that page's Weex
 * bundle into a FrameLayout it returns as its view, and forwards its start, resume, pause, stop
 * and destroy to the Weex instance. The PageInterface methods let the page's JS drive the host:
 * title, bars, status listeners, back handlers and reload; those this host lacks, such as refresh,
 * swipe-back and debug tools, do nothing. Back presses reach the page through an androidx
 * OnBackPressedCallback bound to the fragment's lifecycle.
 */
package com.obbetia.weexbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import app.jaltero.framework.activity.PageStatusListeners;
import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.bean.PageStatus;
import app.jaltero.framework.extend.interfaces.PageInterface;
import app.jaltero.framework.extend.module.eeuiBase;
import app.jaltero.framework.ui.eeui;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.ResultCallback;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An eeui page inside a fragment, for SkyPageActivity. Its arguments (the activity's extras) name
 * the page: "pageName", "url" (else the app's home page) and "params" (else the other arguments).
 * The page's Weex instance lives on the host activity and follows the fragment's lifecycle; while
 * shown the page is in eeui.getActivityList(), so global events reach it.
 */
public class FragmentWeexImp extends ActivityDelegateFragment implements PageInterface, IWXRenderListener {
    public static final String PAGE_NAME = "pageName";
    public static final String URL = "url";
    public static final String PARAMS = "params";

    private final PageStatusListeners mPageStatusListeners = new PageStatusListeners();
    /**
     * Keyed by router, so a second handler for the same router replaces the first; insertion order
     * fixes which handler is asked first.
     */
    private final Map<String, OnBackPressed> mOnBackPressed = new LinkedHashMap<>();
    private final OnBackPressedCallback mBackCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The first handler returning true consumes the press; a copy is walked so a handler
            // may remove itself while running.
            for (OnBackPressed handler : new ArrayList<>(mOnBackPressed.values())) {
                if (handler.onBackPressed()) {
                    return;
                }
            }
            // When no handler takes the press and the Weex instance does not handle it either, or
            // no instance exists yet because the view was never created, the press goes on to the
            // activity.
            if (mInstance == null || !mInstance.onActivityBack()) {
                onBackPressedSkipBackPressedClose();
            }
        }
    };
    private WXSDKInstance mInstance;
    private FrameLayout mBody;
    private PageBean mPageInfo;

    public static FragmentWeexImp newInstance() {
        return new FragmentWeexImp();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getActivityCompat();
        // Bound to the fragment as lifecycle owner, the callback is active only while the fragment
        // is started and is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, mBackCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBody = new FrameLayout(requireContext());
        return mBody;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the page info must exist before render reads it, the listener must be on
        // the instance before rendering so the root view arrives in onViewCreated, and the page is
        // listed before rendering so global events can reach it.
        mPageInfo = createPageInfo(getArguments());
        mInstance = new WXSDKInstance(requireActivity());
        mInstance.registerRenderListener(this);
        eeui.getActivityList().add(this);
        render();
    }

    private static PageBean createPageInfo(Bundle args) {
        PageBean page = new PageBean();
        // Missing arguments are read as an empty Bundle, so pageName is null, the url falls back
        // to the home page and params to an empty map.
        Bundle arguments = args == null ? new Bundle() : args;
        page.setPageName(arguments.getString(PAGE_NAME));
        String url = arguments.getString(URL);
        page.setUrl(TextUtils.isEmpty(url) ? eeuiBase.config.getHomePage() : url);
        Object params = arguments.get(PARAMS);
        if (params == null) {
            // Without "params", every argument, pageName and url included, is passed to the page
            // as its params.
            Map<String, Object> extras = new HashMap<>();
            for (String key : arguments.keySet()) {
                extras.put(key, arguments.get(key));
            }
            params = extras;
        }
        page.setParams(params);
        return page;
    }

    private void render() {
        Map<String, Object> options = new HashMap<>();
        options.put(PARAMS, mPageInfo.getParams());
        options.put("bundleUrl", mPageInfo.getUrl());
        // An unnamed page renders under the class name, FragmentWeexImp.
        String name = TextUtils.isEmpty(mPageInfo.getPageName()) ? getClass().getSimpleName() : mPageInfo.getPageName();
        mInstance.renderByUrl(name, mPageInfo.getUrl(), options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The instance's root view replaces any earlier one in the body, which matters after
        // reload, when a new instance renders into the same body.
        if (mBody != null) {
            mBody.removeAllViews();
            mBody.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle step is passed to the Weex instance so the page sees start, resume, pause
        // and stop; resume and pause also go to the JS status listeners.
        mInstance.onActivityStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mInstance.onActivityResume();
        onPageStatusListener("resume", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mInstance.onActivityPause();
        onPageStatusListener("pause", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        mInstance.onActivityStop();
    }

    @Override
    public void onDestroyView() {
        // The destroy status is sent while the page is still listed and its instance alive, before
        // both are dropped.
        onPageStatusListener("destroy", null, null);
        eeui.getActivityList().remove(this);
        mInstance.onActivityDestroy();
        super.onDestroyView();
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
    public String getIdentify() {
        // The id changes on reload, because a new instance is made.
        return mInstance.getInstanceId();
    }

    @Override
    public void reload() {
        // The old instance is destroyed and a new one renders the current page info, so a URL set
        // through setPageUrl takes effect here.
        mInstance.onActivityDestroy();
        mInstance = new WXSDKInstance(requireActivity());
        mInstance.registerRenderListener(this);
        render();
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
            mOnBackPressed.remove(router);
        } else {
            mOnBackPressed.put(router, backPressed);
        }
    }

    /** Goes back past this page's handlers: the host activity's own back (it closes). */
    @Override
    public void onBackPressedSkipBackPressedClose() {
        // With the callback disabled, the activity's back goes past this page to any other
        // callback or to the activity's default; enabling it again right after keeps later presses
        // coming here.
        mBackCallback.setEnabled(false);
        requireActivity().onBackPressed();
        mBackCallback.setEnabled(true);
    }

    @Override
    public void setNavigationTitle(Object data, ResultCallback<JSONObject> callback) {
        // A JSONObject gives its "title" field; anything else is shown as its string form, so null
        // becomes "null".
        String title = data instanceof JSONObject ? ((JSONObject) data).getString("title") : String.valueOf(data);
        requireActivity().setTitle(title);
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
        // Every status goes to the registered JS listeners, tagged with this page's name.
        mPageStatusListeners.fire(event, key, mPageInfo.getPageName(), data);
    }

    @Override
    public void onAppStatusListener(PageStatus state) {
        // App-wide status changes reach the page as page status events with the status name and
        // its message.
        onPageStatusListener(state.getStatus(), null, state.getMessage());
    }

    /** The version-update overlay belongs to PageActivity pages; a fragment page shows none. */
    @Override
    public void showVersionUpdate(String url) {
    }

    @Override
    public void closeVersionUpdate() {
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
