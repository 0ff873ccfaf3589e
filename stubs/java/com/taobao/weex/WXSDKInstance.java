/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page's Weex instance. With no JS engine, rendering hands an empty container view to the
 * render listener and reports success; modules are the classes the app registered, bound to this
 * instance on first use; global events fired here are recorded and handed to listeners.
 */
public class WXSDKInstance implements IWXActivityStateListener {
    private static final AtomicInteger sNextId = new AtomicInteger();

    public interface OnBackPressedHandler {
        boolean onBackPressed();
    }

    public interface GlobalEventListener {
        void onGlobalEvent(String eventName, Map<String, Object> params);
    }

    private final Context mContext;
    private final String mInstanceId;
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final Map<String, String> mEventListeners = new HashMap<>();
    private final List<Map.Entry<String, Map<String, Object>>> mGlobalEvents = new ArrayList<>();
    private final List<GlobalEventListener> mGlobalEventListeners = new ArrayList<>();
    private final List<Map.Entry<String, Map<String, Object>>> mComponentEvents = new ArrayList<>();
    private IWXRenderListener mRenderListener;
    private OnBackPressedHandler mBackPressedHandler;
    private String mBundleUrl;
    private View mRootView;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sNextId.incrementAndGet());
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public View getRootView() {
        return mRootView;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void registerBackPressedHandler(OnBackPressedHandler handler) {
        mBackPressedHandler = handler;
    }

    public void render(String template, Map<String, Object> options, String jsonInitData) {
        render("default", template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * This stub ignores the page name, template, options, init data and render strategy. The real
     * SDK runs the template as a JS bundle that builds the page.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        deliverRender();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        // The stub only keeps the URL. The real SDK downloads the bundle from it and renders that.
        mBundleUrl = url;
        deliverRender();
    }

    private void deliverRender() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed) {
                return;
            }
            mRootView = new FrameLayout(mContext);
            if (mRenderListener != null) {
                mRenderListener.onViewCreated(this, mRootView);
                // The stub reports success with a width and height of 0. The real SDK passes the
                // size of the view it built.
                mRenderListener.onRenderSuccess(this, 0, 0);
            }
        });
    }

    /** The module registered under this name, bound to this instance, as JS gets it. */
    public WXModule getModule(String name) {
        WXModule module = mModules.get(name);
        Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(name);
        if (module == null && moduleClass != null) {
            try {
                module = moduleClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + name, e);
            }
            module.mWXSDKInstance = this;
            mModules.put(name, module);
        }
        return module;
    }

    void addEventListener(String eventName, String callback) {
        mEventListeners.put(eventName, callback);
    }

    void removeEventListener(String eventName) {
        mEventListeners.remove(eventName);
    }

    public boolean hasEventListener(String eventName) {
        return mEventListeners.containsKey(eventName);
    }

    public void addGlobalEventListener(GlobalEventListener listener) {
        mGlobalEventListeners.add(listener);
    }

    public List<Map.Entry<String, Map<String, Object>>> getFiredGlobalEvents() {
        return mGlobalEvents;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mGlobalEvents.add(new AbstractMap.SimpleEntry<>(eventName, params));
        for (GlobalEventListener listener : new ArrayList<>(mGlobalEventListeners)) {
            listener.onGlobalEvent(eventName, params);
        }
    }

    /** An event a component fires to JS, recorded as "ref:type". */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        mComponentEvents.add(new AbstractMap.SimpleEntry<>(elementRef + ":" + type, data));
    }

    public List<Map.Entry<String, Map<String, Object>>> getFiredEvents() {
        return mComponentEvents;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : mModules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreate() {
        for (WXModule module : mModules.values()) {
            module.onActivityCreate();
        }
    }

    @Override
    public void onActivityStart() {
        for (WXModule module : mModules.values()) {
            module.onActivityStart();
        }
    }

    @Override
    public void onActivityPause() {
        for (WXModule module : mModules.values()) {
            module.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (WXModule module : mModules.values()) {
            module.onActivityResume();
        }
    }

    @Override
    public void onActivityStop() {
        for (WXModule module : mModules.values()) {
            module.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        for (WXModule module : mModules.values()) {
            module.onActivityDestroy();
            if (module instanceof WXSDKEngine.DestroyableModule) {
                ((WXSDKEngine.DestroyableModule) module).destroy();
            }
        }
        mModules.clear();
        mDestroyed = true;
    }

    @Override
    public boolean onActivityBack() {
        return mBackPressedHandler != null && mBackPressedHandler.onBackPressed();
    }
}
