/*
 * Shows a version-update overlay above a page. It inflates a layout, pads it below the status bar
 * in immersion mode, and adds it to the page body. It then loads a template from assets through
 * eeuiPage.cachePage and renders it in its own Weex instance, whose root view fills the overlay's
 * frame. The host supplies the context, body container and page info through
 * UpdateViewGetInterface. closeVersionUpdate removes the overlay and destroys its instance, and a
 * failed template load calls it too.
 */
package app.jaltero.framework.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.jaltero.framework.R;
import app.jaltero.framework.extend.module.eeuiCommon;
import app.jaltero.framework.extend.module.eeuiPage;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * update js view
 */
public class JSUpdateView {
    private static final String TAG = "JSUpdateView";
    private UpdateViewGetInterface mGetInterface;
    private View mPageVersionUpdateView;
    private WXSDKInstance mVersionUpdateInstance;

    public JSUpdateView(UpdateViewGetInterface getInterface) {
        this.mGetInterface = getInterface;
    }

    public void showVersionUpdate(String templateId) {
        // A second call while an overlay is showing does nothing, so at most one overlay and one
        // instance exist at a time.
        if (mPageVersionUpdateView != null) {
            return;
        }
        mPageVersionUpdateView = LayoutInflater.from(mGetInterface.getContext()).inflate(R.layout.activity_page_version_update, null);
        if ("immersion".equals(mGetInterface.getPageInfo().getStatusBarType())) {
            mPageVersionUpdateView.setPadding(0, eeuiCommon.getStatusBarHeight(mGetInterface.getContext()), 0, 0);
        } else {
            mPageVersionUpdateView.setPadding(0, 0, 0, 0);
        }
        final FrameLayout mLayout = mPageVersionUpdateView.findViewById(R.id.v_view);
        final WXSDKInstance mInstance = new WXSDKInstance(mGetInterface.getContext());
        Log.d(TAG, "showVersionUpdate() called with: templateId = [" + templateId + "] instance id" + mInstance.getInstanceId());
        // Kept so that the error callback can tell whether the instance it belongs to is still the
        // current one.
        mVersionUpdateInstance = mInstance;
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Clears any earlier root view so that the frame holds exactly one rendered view.
                mLayout.removeAllViews();
                mLayout.addView(view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width,int height) {

            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {

            }
        });
        mGetInterface.getBodyViewGroup().addView(mPageVersionUpdateView);
        eeuiPage.cachePage(mGetInterface.getContext(), "file://assets/version_update/" + templateId + ".js", 0, null, new eeuiPage.OnCachePageCallback() {
            @Override
            public void success(Map<String, Object> param, String template) {
                mInstance.renderByUrl("VersionUpdate::" + mGetInterface.getPageInfo().getPageName(), template, param, null, WXRenderStrategy.APPEND_ASYNC);
            }

            @Override
            public void error(Map<String, Object> param, String msg) {
                Log.e(TAG, "showVersionUpdate() cache failed: " + msg);
                // The overlay may have been closed and reopened before this failure arrives, which
                // makes a newer instance current; only a matching instance closes, so the newer
                // overlay stays.
                if (mVersionUpdateInstance == mInstance) {
                    closeVersionUpdate();
                }
            }
        });
    }

    public void closeVersionUpdate() {
        if (mPageVersionUpdateView == null) {
            return;
        }
        mGetInterface.getBodyViewGroup().removeView(mPageVersionUpdateView);
        mPageVersionUpdateView = null;
        // The instance is destroyed after its view leaves the body, and both fields are cleared so
        // that showVersionUpdate can build a fresh overlay.
        if (mVersionUpdateInstance != null) {
            mVersionUpdateInstance.onActivityDestroy();
            mVersionUpdateInstance = null;
        }
    }
}
