/*
 * Ties a Weex render to an activity. onCreate makes the instance and records it in the shared
 * weak-reference stack. renderPageByURL starts an asynchronous render, and the IWXRenderListener
 * callbacks then place the finished view in the container that setContainer supplied. Each
 * lifecycle callback, back press, activity result and permission result is forwarded to the
 * instance after the activity's own handling. onDestroy takes the instance back off the stack.
 */
package com.alibaba.weex.commons;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the activities that show a Weex page: owns the page's WXSDKInstance, adds it to the
 * stack the navigator unwinds, shows the rendered view in the container and passes the activity's
 * lifecycle and results on to the instance.
 */
public abstract class AbsWeexActivity extends AppCompatActivity implements IWXRenderListener {
    private static final String TAG = "AbsWeexActivity";
    /**
     * Weak references, so an instance kept only here can still be garbage-collected. Callers must
     * check get() for null.
     */
    public static List<WeakReference<WXSDKInstance>> sInstances = new ArrayList<>();

    protected WXSDKInstance mInstance;
    private ViewGroup mContainer;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        // The instance exists from super.onCreate on, so subclasses may use mInstance right after
        // calling it.
        sInstances.add(new WeakReference<>(mInstance));
    }

    protected void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public String getUrl() {
        return mUrl;
    }

    protected void renderPageByURL(String url, Map<String, Object> options) {
        mUrl = url;
        // Copies the caller's map so adding "bundleUrl" leaves it unchanged. Null options give an
        // empty map.
        Map<String, Object> pageOptions = options == null ? new HashMap<>() : new HashMap<>(options);
        pageOptions.put("bundleUrl", url);
        // The page is named after the activity's simple class name. APPEND_ASYNC means the view
        // arrives later through onViewCreated, not before this call returns.
        mInstance.renderByUrl(getClass().getSimpleName(), url, pageOptions, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Replaces whatever the container held, such as a web view or an earlier render. Without a
        // container the view is never shown.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d(TAG, "rendered " + mUrl);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e(TAG, "render " + mUrl + " failed: " + errCode + " " + msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mInstance.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the instance outlives the activity's own teardown by this
        // one call.
        mInstance.onActivityDestroy();
        // A closed page leaves the stack the navigator unwinds.
        for (int i = sInstances.size() - 1; i >= 0; i--) {
            if (sInstances.get(i).get() == mInstance) {
                sInstances.remove(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The instance returns true when the page handled the back press itself, and the activity
        // then stays open.
        if (!mInstance.onActivityBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
