/*
 * Shows a feedback web page in a WebView and signs the user in when possible. For a logged-in
 * user, the nickname, avatar and user id are form-encoded and sent by POST; otherwise the page is
 * loaded by GET. Links open inside the same WebView, and both the back button and the physical
 * back key step through its history before closing the activity. File uploads from the page go
 * through XHSWebChromeClient, which keeps one pending ValueCallback in mUploadMessage and launches
 * a system content chooser. onActivityResult then turns the picked Uri into a file Uri handed back
 * to the page.
 */
package com.obbetia.weexbase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.obbetia.weexbase.R;
import com.obbetia.weexbase.comm.FileUtils;

import java.io.File;
import java.net.URLEncoder;

public class FeedbackActivity extends AppCompatActivity {
    private String TAG = "FeedbackActivity";
    private WebView webView;
    private ImageView imageView;
    private static final int FILECHOOSER_RESULTCODE = 11010;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 11011;
    /**
     * Holds the page's pending upload callback; raw type because it holds either a
     * ValueCallback<Uri> from openFileChooser or a ValueCallback<Uri[]> from onShowFileChooser.
     */
    private ValueCallback mUploadMessage = null;
    private Context mContext = null;
    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        mAccountManager = AccountManager.getIntance(this);
        mContext = this;
        imageView = findViewById(R.id.bt_back);

        webView = findViewById(R.id.web_view);
        // Cache and all cookies are wiped on every creation, so the page does not see a previous
        // session's state.
        webView.clearCache(true);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        //开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is loaded into this same WebView whatever the default handling says;
                // returning true stops the system from handing the link to another app.
                view.loadUrl(super.shouldOverrideUrlLoading(view, url) ? url : url);
                return true;
            }
        };

        XHSWebChromeClient xhsWebChromeClient = new XHSWebChromeClient();

        Log.v(TAG, "mAccountManager.hasLogin" + mAccountManager.hasLogin());
        //判断用户是否登录
        if (!mAccountManager.hasLogin()) {

            webView.setWebViewClient(webViewClient);

            //Sets the chrome handler. This is an implementation of WebChromeClient for use in handling JavaScript dialogs,favicons,titles,and the progress.
            webView.setWebChromeClient(xhsWebChromeClient);

            // 加载需要显示的网页
            webView.loadUrl("https://support.qq.com/product/YOUR_PRODUCT_ID");
        } else {
            // Any exception while building the POST body, including a null AccountInfo
            // dereferenced below, falls back to the plain GET load in the catch.
            try {
                AccountInfo info = mAccountManager.getAccountInfo();
                Log.v(TAG, "mAccountManager.hasLogin:::" + info.user_id);
                // String.valueOf turns a null field into the text null before URL encoding; for
                // example, a nick name of Tom Lee becomes nickname=Tom+Lee.
                String openId = info.user_id;
                //数据拼接
                String postData = "nickname=" + URLEncoder.encode(String.valueOf(info.nick_name), "UTF-8")
                        + "&avatar=" + URLEncoder.encode(String.valueOf(info.avatar), "UTF-8")
                        + "&openid=" + URLEncoder.encode(String.valueOf(openId), "UTF-8");
                // 加载需要显示的网页
                webView.setWebViewClient(webViewClient);

                webView.setWebChromeClient(xhsWebChromeClient);

                // getBytes uses the platform default charset, but the values are already
                // URL-encoded ASCII, so the body bytes do not depend on it.
                webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", postData.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                webView.setWebViewClient(webViewClient);
                webView.setWebChromeClient(xhsWebChromeClient);
                webView.loadUrl("https://support.qq.com/product/YOUR_PRODUCT_ID");
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the physical back key share this rule: go back in WebView
                // history while possible, and close the activity only from the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }


        @Override
        public void onBackPressed() {
            // 监听物理返回键的处理
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback stored before the permission request is dropped here whatever was granted,
        // so the next chooser call starts with none pending.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (mUploadMessage == null)
                return;
            mUploadMessage = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case (FILECHOOSER_RESULTCODE): {
                if (mUploadMessage == null)
                    return;
                // A null result covers both a cancelled chooser and a missing intent; the page
                // then receives null so its upload request ends.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if(result==null){
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                Log.v(TAG, "onActivityResult"+result.toString());
                // The content Uri is turned into a file path; if no path is found, the page gets
                // null rather than the original content Uri.
                String uriString = FileUtils.getPath(this, result);
                if (TextUtils.isEmpty(uriString)) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                File file = new File(uriString);
                Uri uri = Uri.fromFile(file);
                Log.v(TAG, "onActivityResult after parser uri:"+uri.toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUploadMessage.onReceiveValue(new Uri[]{uri});
                }else{
                        mUploadMessage.onReceiveValue(uri);
                }
                // Cleared after delivery so the callback is invoked at most once from here.
                mUploadMessage = null;
            }
        }
    }
    /**
     * Chrome client shared by both load paths; both file-chooser entry points store their callback
     * in the activity's mUploadMessage and use FILECHOOSER_RESULTCODE.
     */
    public class XHSWebChromeClient extends android.webkit.WebChromeClient {
        public XHSWebChromeClient() {
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.v(TAG, "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            // A still-pending callback is answered with null before it is replaced, so the request
            // that opened it is not left waiting.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Same rule as openFileChooser: any earlier pending callback gets null first.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            Log.v(TAG,"file chooser params："+ fileChooserParams.toString());
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                if (fileChooserParams.getAcceptTypes().length > 0) {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    i.setType("*/*");
                }
            } else {
                i.setType("*/*");
            }
            // Each flag is true when its permission is missing, not when it is held.
            boolean hasCameraPermission = PermissionChecker.checkCallingOrSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            boolean hasReadSDPermission = PermissionChecker.checkCallingOrSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            // If either permission is missing, both are requested and false is returned without
            // opening the chooser; mUploadMessage stays set until onRequestPermissionsResult
            // clears it.
            if (hasCameraPermission || hasReadSDPermission) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
                return false;
            }
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }
}
