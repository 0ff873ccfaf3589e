/*
 * Wraps one Weex instance, created for the given context with the caller's render listener
 * attached. Rendering and each activity lifecycle event are forwarded to that instance unchanged.
 * The host must relay its own lifecycle calls, in order, for the instance to see create, pause,
 * resume and destroy.
 */
package app.jaltero.framework.activity;

import android.content.Context;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class SimpleWeexView implements WeexViewInterface {

    private WXSDKInstance mWXSDKInstance;

    public SimpleWeexView(IWXRenderListener iwxRenderListener, Context context) {
        mWXSDKInstance = new WXSDKInstance(context);
        // The listener is attached in the constructor, before any render call, so the first
        // onViewCreated and later callbacks reach it.
        mWXSDKInstance.registerRenderListener(iwxRenderListener);

    }

    public void render(String template, Map<String, Object> options, String jsonInitData) {
        mWXSDKInstance.render(template, options, jsonInitData);
    }

    /**
     * The flag chooses the render strategy, for example APPEND_ASYNC as used for the update
     * overlay.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mWXSDKInstance.renderByUrl(pageName, url, options, jsonInitData, flag);
    }

    public void onActivityCreate() {
        mWXSDKInstance.onActivityCreate();
    }

    public void onActivityStart() {
        mWXSDKInstance.onActivityStart();
    }

    public void onActivityPause() {
        mWXSDKInstance.onActivityPause();
    }

    public void onActivityResume() {
        mWXSDKInstance.onActivityResume();
    }

    public void onActivityStop() {
        mWXSDKInstance.onActivityStop();
    }

    public void onActivityDestroy() {
        mWXSDKInstance.onActivityDestroy();
    }

    /**
     * Passes back the instance's own answer on whether it consumed the back press.
     */
    public boolean onActivityBack() {
        return mWXSDKInstance.onActivityBack();
    }
}
