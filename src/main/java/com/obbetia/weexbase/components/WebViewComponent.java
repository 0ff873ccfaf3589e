/*
 * Hosts a web page and lets the Weex side and the page call each other. The page comes from src
 * when it uses http, https or file, and otherwise from a bundled chart page. Page callbacks become
 * Weex events, and calls from page script arrive through doFireEvent and are re-fired on the main
 * thread. executeMethod calls an executeMethod function in the page. Options set before loading
 * finishes are kept in mCharInfo and replayed by onPageFinish, gated by mLoadFinish.
 */
package com.obbetia.weexbase.components;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.IWebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewComponent extends WXComponent implements IWebView.OnPageListener {
    private static final String TAG = "WebViewComponent";
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    private BMWebView mWebView;
    private WebView mWeb;
    private String mUrl;

    private static final String INSIDE_URL = "file:///android_asset/html/chart/App.html";
    private Handler mHandler;
    /**
     * Set to true by onPageFinish. Until then executeMethod returns without doing anything.
     */
    private boolean mLoadFinish;
    private String mCharInfo;

    public WebViewComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);

        init();
    }

    public WebViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        init();
    }

    private void init() {
        // mJSInterface is a field initializer, so it is already assigned when the constructor body
        // calls init.
        mWebView = new BMWebView(getContext(), mJSInterface);
    }

    private String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return INSIDE_URL;
        }
        return getAssetsPath(url);
    }

    // 判断是否是 network 或者 本地文件，其它的都不加载（白名单），保证应用的安全性。
    private String getAssetsPath(String url) {

        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme())
                || "https".equalsIgnoreCase(uri.getScheme())) {
            return url;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return url;
        }
        return "file:///android_asset/html/chart/App.html";
    }

    @Override
    protected View initComponentHostView(Context context) {
        // View.setBackgroundColor 的方法必须要在主线程中执行
        mHandler = new Handler(context.getMainLooper());

        View view = mWebView.getView();
        mWeb = mWebView.getWebView();
        view.setBackgroundColor(Color.TRANSPARENT);
        // 网页支持的功能，可以用自带的setting设置是否打开，
        // 这里设置支持javascript的， 也可以自定义如http请求等一系列功能。
        mWeb.getSettings().setJavaScriptEnabled(true);

        mWebView.setOnPageListener(this);

        String url = getAttrByKey("src");
        mUrl = url;
        // mUrl keeps the raw src value, so a later setSrc with the same string does not load the
        // page again.
        mWeb.loadUrl(getUrl(mUrl));

        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("onConsoleMessage", ">>>>>>" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false leaves alert dialogs to the WebView's default handling.
                return false;
            }
        });
        return view;
    }


    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
    }

    //标题
    @Override
    public void onReceivedTitle(String title) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        fireEvent("receivedtitle", params);
    }

    //开始加载
    @Override
    public void onPageStart(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        fireEvent("pagestart", params);
    }


    @JSMethod
    @WXComponentProp(name = "options")
    public void setOptions(String charInfo) {
        Log.i(TAG, "setOptions: " + charInfo);
        // 加载完成之前的优化方案：保存属性，当页面加载完成再执行属性方法
        mCharInfo = charInfo;
        // If the page has not loaded yet, executeMethod returns early, and the stored value is
        // sent again from onPageFinish.
        if (!TextUtils.isEmpty(mCharInfo)) {
            executeMethod("setOptions", charInfo);
        }
    }


    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        if (!TextUtils.isEmpty(src) && !src.equals(mUrl)) {
            mWeb.loadUrl(getUrl(src));
            mUrl = src;
        }
    }

    @JSMethod
    public void reload() {
        Log.i(TAG, "reload");
        mWeb.reload();
    }


    //页面加载结束
    @Override
    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
        // This must be set before the replay below, or executeMethod would still return early.
        mLoadFinish = true;

        Log.i(TAG, "onPageFinish mCharInfo " + mCharInfo);
        // 页面完成加载后，执行一次全部属性赋值
        if (!TextUtils.isEmpty(mCharInfo)) {
            executeMethod("setOptions", mCharInfo);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("canGoBack", canGoBack);
        params.put("canGoForward", canGoForward);
        fireEvent("pagefinish", params);
    }

    private void evaluateJS(final String script) {
        if (SDK_VERSION < 19) {
            mWebView.loadUrl(script);
        } else {
            mWeb.evaluateJavascript(script, null);
        }
    }

    @JSMethod
    public void executeMethod(String methodName, String params) {
        Log.i(TAG, "executeMethod " + methodName + " " + params);
        if (!mLoadFinish) {
            Log.i(TAG, "executeMethod mLoadFinish false return");
            return;
        }

        if (params == null) {
            params = "";
        }
        String args;
        try {
            // params is parsed and re-serialised as JSON so it goes into the script as a literal.
            // Input fastjson cannot parse aborts the call.
            args = toScriptArgument(params);
        } catch (JSONException e) {
            Log.e(TAG, "executeMethod params is not valid JSON", e);
            return;
        }
        // For methodName setOptions and params {"a":1}, this builds
        // javascript:executeMethod("setOptions", {"a":1}). The name is JSON-quoted so any quotes
        // in it stay inside the string.
        String script = "javascript:executeMethod(" + JSON.toJSONString(String.valueOf(methodName)) + ", " + args + ")";
        // A javascript: URL is percent-decoded before it runs, so each % is escaped as %25 to
        // reach the script as a literal percent sign.
        mWeb.loadUrl(script.replace("%", "%25"));
    }

    private static String toScriptArgument(String params) {
        if (TextUtils.isEmpty(params.trim())) {
            return "";
        }
        // OrderedField keeps object keys in their original order when the value is written back
        // out.
        Object value = JSON.parse(params, Feature.OrderedField);
        return JSON.toJSONString(value);
    }

    @Override
    public void onActivityDestroy() {
        mWebView.destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        mWebView.destroy();
    }

    interface JSInterface {
        public void doFireEvent(final String data);
    }

    private JSInterface mJSInterface = new JSInterface() {
        @JavascriptInterface
        @Override
        public void doFireEvent(final String data) {
            // Methods exposed to page script run on a WebView background thread, so the event is
            // posted to the main-looper handler created in initComponentHostView.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "doFireEvent data: " + data);

                    // data must be a JSON object with a string type and an optional params object.
                    // {"type":"tap","params":{"i":2}} fires tap with {i:2}; without params the
                    // event fires with no data.
                    JSONObject dataObj = JSONObject.parseObject(data);
                    String type = dataObj.getString("type");
                    dataObj.remove("type");
                    JSONObject params = dataObj.getJSONObject("params");
                    Log.i(TAG, "doFireEvent type: " + type);
                    if (params != null) {
                        Log.i(TAG, "doFireEvent params: " + dataObj);
                        fireEvent(type, params);
                    } else {
                        fireEvent(type);
                    }
                }
            });
        }
    };
}
