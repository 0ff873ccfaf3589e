/*
 * Weex module that opens the dialer and the Wi-Fi picker, and shares web pages to QQ, WeChat and
 * Weibo through their SDKs. Each share method reads title, description, url and image from the
 * script's map. For WeChat and Weibo, image names a drawable resource that becomes a 150-pixel
 * square thumbnail, while QQ receives it as an image URL. The QQ and WeChat API objects are
 * created on first use and kept in fields, and QQ results come back through onActivityResult to
 * qqShareListener.
 */
package com.obbetia.wxp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CallPhoneModule extends WXModule {
    /**
     * Rebuilt on every Weibo share and bound to the current Activity.
     */
    private WbShareHandler shareHandler;

    /** 应用的APP_KEY */
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";

    /**
     * 应用的回调页
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

    /**
     * OAuth2.0 授权的 Scope 权限，用逗号分隔。
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";



    /**
     * Request code that onRequestPermissionsResult must match before starting the saved intent.
     */
    private int PERMISSION_CALL_PHONE_CODE=12200;
    /**
     * Holds the last Intent built by callPhone or gotoWifi; onRequestPermissionsResult starts
     * whichever one it holds.
     */
    private Intent intent;

    @JSMethod
    public void callPhone(String phoneNumber) {
        //弹出拨号界面
        intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call.
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void gotoWifi(){
        Log.d("CallPhoneModule","gotoWifi");
        intent = new Intent();
        // Action string for the system Wi-Fi network picker.
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==PERMISSION_CALL_PHONE_CODE){
            new HashMap<>();

            // The saved intent is started only when the first result is a grant.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mWXSDKInstance.getContext().startActivity(intent);
            }
        }
    }

    //APP ID
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //IWXAPI是第三方app和微信通信的openApi接口
    private IWXAPI wxapi;
    /**
     * Width and height in pixels of the square thumbnails for WeChat and Weibo. createScaledBitmap
     * stretches to this size without keeping the aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Tencent SDK so the share outcome reaches qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data , qqShareListener);
    }

    /**
     * Only logs cancel, completion and error; nothing is reported back to script.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.d("CallPhoneModule", "onCancel: ");
        }
        @Override
        public void onComplete(Object response) {
            Log.d("CallPhoneModule", "onComplete: ");
        }
        @Override
        public void onError(UiError uiError) {
            Log.d("CallPhoneModule", "onError: ");
        }
    };


    private Bundle params;
    private Tencent mTencent;
    @JSMethod
    public void sendWebContentToQQ(HashMap<String, String> share){
        Log.d("sendTextMessageToQQ", ":" + share);
        String title = share.get("title");
        String text = share.get("description");
        String url = share.get("url");
        String imageUrl = share.get("image");
        // A new Bundle is built for each share, holding the type, title, summary, target URL and
        // image URL.
        params = new Bundle();
        if (mTencent == null) {
            // Created once per module instance, using the context of the first call.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mWXSDKInstance.getContext());
        }
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // The cast requires the Weex instance context to be an Activity, or it throws
        // ClassCastException.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        mTencent.shareToQQ(activity, params, qqShareListener);
    }

    private String buildTransaction(final String type) {
        // Builds the transaction id from the type prefix followed by the current milliseconds; a
        // null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Encodes the bitmap as PNG, where the quality value has no effect, into a byte array. With
     * needRecycle set, the bitmap is recycled after encoding, so the caller must not use it
     * afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null if the asset cannot be opened or decoded.
     */
    private Bitmap getImageFromAssetsFile(String fileName){
        Bitmap image=null;
        AssetManager am=mWXSDKInstance.getContext().getResources().getAssets();
        try{
            InputStream is=am.open(fileName);
            image= BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return image;
    }

    @JSMethod
    public void sendWebContentToWeixinWithScene(HashMap<String, String> share, int scene){
        Log.d("sendWebContentToWeixin", ":" + share);
        String title = share.get("title");
        String text = share.get("description");
        String url = share.get("url");
        String imageUrl = share.get("image");

        if (wxapi == null) {
            Log.d("sendWebContentToWeixin", "wxapi:");
            wxapi = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(),WX_APP_ID);
            wxapi.registerApp(WX_APP_ID);
        }
        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        ApplicationInfo ai = mWXSDKInstance.getContext().getApplicationInfo();
        // getIdentifier looks up a drawable with the image name in this package and returns 0 when
        // none exists; when decoding gives null, the message is sent without a thumbnail.
        int resID = mWXSDKInstance.getContext().getResources().getIdentifier(imageUrl, "drawable", ai.packageName);
        Log.d("sendWebContentToWeixin", "resID: " + resID);

        Bitmap thumb = BitmapFactory.decodeResource(mWXSDKInstance.getContext().getResources(), resID);
        if (thumb != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can return the source itself when it already has the target size.
            // Recycling only in the other case keeps thumbBmp valid for bmpToByteArray, which
            // recycles it afterwards.
            if (thumbBmp != thumb) {
                thumb.recycle();
            }

            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene picks where the page goes; the two wrappers below pass the chat session and
        // timeline scenes.
        req.scene = scene;
        wxapi.sendReq(req);
    }

    @JSMethod
    public void sendWebContentToWeixin(HashMap<String, String> share){
        Log.d("sendToWeixin:","sendWebContentToWeixin: ");
        sendWebContentToWeixinWithScene(share,SendMessageToWX.Req.WXSceneSession);
    }

    @JSMethod
    public void sendWebContentToTimeLine(HashMap<String, String> share){
        Log.d("sendToTimeLine:","sendWebContentToTimeLine: ");
        sendWebContentToWeixinWithScene(share,SendMessageToWX.Req.WXSceneTimeline);
    }

    @JSMethod
    public void isInstallWeixin(JSCallback callback){
        // Creates and registers the API object the same way the share path does, if it is not yet
        // set, then asks whether the WeChat app is installed.
        if (wxapi == null) {
            Log.d("isInstallWeixin", "wxapi:");
            wxapi = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(),WX_APP_ID);
            wxapi.registerApp(WX_APP_ID);
        }
        Boolean hasInstalledWeixin = wxapi.isWXAppInstalled();
        Log.d("isInstallWeixin", ":"+ hasInstalledWeixin);
        callback.invoke(hasInstalledWeixin);
    }

    @JSMethod
    public void isInstallWeibo(JSCallback callback){
        Boolean hasInstalledWeibo = WbSdk.isWbInstall(mWXSDKInstance.getContext());
        Log.d("weiboShare", "isInstallWeibo: " + hasInstalledWeibo);
        callback.invoke(hasInstalledWeibo);
    }

    @JSMethod
    public void sendWebContentToWeibo(HashMap<String, String> share){
        Log.d("weiboShare", "sendTextContentToWeibo: " + share);
        // Installs the Weibo SDK and builds a new share handler on every call. The cast requires
        // the context to be an Activity.
        WbSdk.install(mWXSDKInstance.getContext(),new AuthInfo(mWXSDKInstance.getContext(), APP_KEY, REDIRECT_URL, SCOPE));
        shareHandler = new WbShareHandler((Activity) mWXSDKInstance.getContext());
        shareHandler.registerApp();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 初始化微博的分享消息：图片和网页
        weiboMessage.imageObject = getImgObj(share);
        // The message carries both the scaled image, which is null when the drawable is missing,
        // and a webpage object with its own thumbnail.
        weiboMessage.mediaObject = getWebpageObj(share);
        Log.d("weiboShare", "sendTextContentToWeibo: " + weiboMessage);
        shareHandler.shareMessage(weiboMessage, true);
    }

    private TextObject getTextObj(HashMap<String, String> share) {
        Log.d("weiboShare", "getTextObj: " + share);
        TextObject textObject = new TextObject();
        //填充文字
        textObject.text = share.get("description");
        textObject.title = share.get("title");
        textObject.actionUrl = share.get("url");
        return textObject;
    }

    private WebpageObject getWebpageObj(HashMap<String, String> share) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.title = share.get("title");
        mediaObject.description = share.get("description");
        // generateGUID gives each share a new identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = share.get("url");
        mediaObject.defaultText = "测试";

        String imageUrl = share.get("image");
        ApplicationInfo ai = mWXSDKInstance.getContext().getApplicationInfo();
        int resID = mWXSDKInstance.getContext().getResources().getIdentifier(imageUrl, "drawable", ai.packageName);
        Log.d("sendWebContentToWeixin", "resID: " + resID);
        Bitmap thumb= BitmapFactory.decodeResource(mWXSDKInstance.getContext().getResources(),resID);
        if (thumb != null) {
            // A thumbnail is attached only when the named drawable exists.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            mediaObject.setThumbImage(thumbBmp);
        }
        return mediaObject;
    }

    private ImageObject getImgObj(HashMap<String, String> share) {
        ImageObject imageObject = new ImageObject();
        String imageUrl = share.get("image");
        ApplicationInfo ai = mWXSDKInstance.getContext().getApplicationInfo();
        int resID = mWXSDKInstance.getContext().getResources().getIdentifier(imageUrl, "drawable", ai.packageName);
        Log.d("sendWebContentToWeixin", "resID: " + resID);
        Bitmap thumb= BitmapFactory.decodeResource(mWXSDKInstance.getContext().getResources(),resID);
        // A missing drawable makes the whole image object null, so weiboMessage.imageObject is
        // then null.
        if (thumb == null) {
            return null;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        imageObject.setImageObject(thumbBmp);
        return imageObject;
    }
}
