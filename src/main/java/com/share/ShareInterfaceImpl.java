/*
 * Shares a web page to QQ or WeChat through their SDKs, reading title, description, url and image
 * from the caller's map. The QQ and WeChat API objects are created lazily on first use and kept in
 * fields for later calls. isInstallWeixin and sendWebContentToWeixin share the same wxapi. QQ
 * results come back through onActivityResultData, which routes them to qqShareListener. The WeChat
 * message carries a thumbnail built from a drawable named share_logo, scaled to 150x150 and
 * PNG-encoded.
 */
package com.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class ShareInterfaceImpl  implements ShareInterface{
    private Tencent mTencent;
    private Bundle params;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI wxapi;

    /**
     * Only logs the outcome. The same instance is given to shareToQQ and to onActivityResultData,
     * so both report here.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d("CallPhoneModule", "onComplete: ");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("CallPhoneModule", "onError: ");
        }

        @Override
        public void onCancel() {
            Log.d("CallPhoneModule", "onCancel: ");
        }
    };

    @Override
    public void sendWebContentToQQ(HashMap<String,String> map,Context context) {
        String title = map.get("title");
        String content = map.get("description");
        String url = map.get("url");
        String imgUrl = map.get("image");

        // A fresh Bundle on each call, so keys from an earlier share never carry over.
        params = new Bundle();
        try {
            // Created once and reused; a failure here is only printed.
            if(mTencent == null){
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.putInt("req_type", 1);
        params.putString("title", title);
        // The map's description is sent under the summary key.
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", "小维11");
        Log.i("shareDebug0",params.getString("appName"));

        // The caller's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        mTencent.shareToQQ(activity, params, qqShareListener);
    }


    /**
     * Appends the current time in milliseconds to the type. For example, "webpage" at 12345 gives
     * "webpage12345", and null gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private static final int THUMB_SIZE = 150;
    /**
     * Encodes the whole bitmap as PNG, which is lossless, so the quality value 100 has no effect.
     * Recycling happens only after compress has written the bytes, so the returned array stays
     * valid.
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

    @Override
    public boolean isInstallWeixin(Context context) {

        // Created and registered only on first use. Later calls and sendWebContentToWeixin reuse
        // the same instance.
        if(wxapi == null){
            wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
            wxapi.registerApp(WX_APP_ID);
        }

        return wxapi.isWXAppInstalled();
    }

    @Override
    public void sendWebContentToWeixin(HashMap<String,String> map, Context context) {
        String title = map.get("title");
        String description = map.get("description");
        String url = map.get("url");
        String image = map.get("image");
        if(wxapi == null){
            wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
            wxapi.registerApp(WX_APP_ID);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        ApplicationInfo appInfo = context.getApplicationInfo();
        //通过 drawable 文件的name 来获取资源id
        int resID = context.getResources().getIdentifier("share_logo", "drawable", appInfo.packageName);

        Log.d("sendWebContentToWeixin", "resID: " + resID);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resID);
        // Scales to exactly 150x150 whatever the source proportions; true turns on filtering for
        // smoother scaling.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The source is recycled only when scaling made a separate 150x150 copy; the copy itself is
        // recycled inside bmpToByteArray once encoded.
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        wxapi.sendReq(req);
    }

    @Override
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // Static SDK call that hands the activity result to qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }
}
