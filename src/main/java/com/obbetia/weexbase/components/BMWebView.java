package com.obbetia.weexbase.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weex.ui.view.IWebView;

/**
 * The WebView behind WebViewComponent. The page reaches the component through the JavaScript
 * object "bmWebView" (bmWebView.doFireEvent(json)); page start and finish, with the page's title,
 * go to the page listener. The title is read when the page finishes, as the component installs
 * its own WebChromeClient.
 */
class BMWebView {
    static final String JS_OBJECT = "bmWebView";
    private final WebView mWebView;
    private IWebView.OnPageListener mOnPageListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    BMWebView(Context context, WebViewComponent.JSInterface jsInterface) {
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(jsInterface, JS_OBJECT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnPageListener != null) {
                    mOnPageListener.onReceivedTitle(view.getTitle());
                    mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                }
            }
        });
    }

    View getView() {
        return mWebView;
    }

    WebView getWebView() {
        return mWebView;
    }

    void setOnPageListener(IWebView.OnPageListener listener) {
        mOnPageListener = listener;
    }

    void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    void destroy() {
        mWebView.removeJavascriptInterface(JS_OBJECT);
        mWebView.destroy();
    }
}
