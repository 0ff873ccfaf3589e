package eeui.android.selsarixOpenURL.lib.qqmusic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import eeui.android.selsarixOpenURL.lib.UrlExecutor;

import java.util.HashMap;
import java.util.Map;

public class QQMusicUrlExecutor extends UrlExecutor{

    private static final String TAG = "QQMusicUrlExecutor";

    public static final String ACTION_VERIFY = "eeui.android.selsarixOpenURL.lib.qqmusic.action.ACTION_VERIFY";

    public static final String ACTION_QMLOGIN = "eeui.android.selsarixOpenURL.lib.qqmusic.action.ACTION_QMLOGIN";

    private Api mApi;

    public QQMusicUrlExecutor(Context context, String url, String callbackUrl, JSCallback callback) {
        super(context, url, callbackUrl, callback);

        Uri uri = Uri.parse(url);
        String pVal = uri.getQueryParameter("p");
        Log.i(TAG, "QQMusicUrlExecutor: param = " + pVal);
        // getQueryParameter returns p already decoded, and it is then parsed as a JSON object from
        // which appId and encryptString are read.
        JSONObject param = JSON.parseObject(pVal);

        String appId = param.getString("appId");
        String encryptString = param.getString("encryptString");
        mApi = new Api(context, appId, encryptString, callbackUrl, new Api.QQMusicCallback() {
            @Override
            public void success(String ret) {
                Log.i(TAG, "success: " + ret);
                Map<String, Object> data = new HashMap<>();
                data.put("status", "success");
                Map<String, String> map1 = new HashMap<>();
                // The authorization result string is passed on unparsed under data.p, so the
                // script receives {status: success, data: {p: ret}}.
                map1.put("p", ret);
                data.put("data", map1);
                mCallback.invoke(data);
                // destroy comes before release: the Api is unbound and its receiver removed, then
                // the executor leaves the registry.
                mApi.destroy();
                release();
            }

            @Override
            public void failure(int error, String msg) {
                Log.i(TAG, "failure: " + msg);
                callbackFail(error, msg);
                mApi.destroy();
                release();
            }
        });

    }

    @Override
    public void execute() {
        Log.i(TAG, "execute: ");
        // create registers the receiver before active can trigger verification or login, so their
        // redirects find a listener.
        mApi.create();
        mApi.active();
    }

    @Override
    public void parseUri(Uri uri) {
        Log.i(TAG, "parseUri: " + uri);
        String cmd = uri.getQueryParameter("cmd");
        // cmd=verify carries the verification result; ret is forwarded unchanged and Api continues
        // only on 0.
        if (TextUtils.equals("verify", cmd)) {
            String ret = uri.getQueryParameter("ret");
            Intent intent = mApi.createBroadcastIntent(ACTION_VERIFY);
            intent.putExtra("ret", ret);
            mContext.sendBroadcast(intent);
        } else {
            String qmloginVal = uri.getQueryParameter("qmlogin");

            // A URI with neither cmd=verify nor a qmlogin value is ignored, and the request stays
            // open.
            if (TextUtils.isEmpty(qmloginVal)) return;

            if (TextUtils.equals(qmloginVal, "0")){
                // qmlogin=0 ends the request with error 10001, UserCancelLogin.
                callbackFail(CustomError.UserCancelLogin);
                mApi.destroy();
                release();
                return;
            }

            Intent intent = mApi.createBroadcastIntent(ACTION_QMLOGIN);
            intent.putExtra("qmlogin", qmloginVal);
            mContext.sendBroadcast(intent);

        }
    }

    private void callbackFail(CustomError error){
        callbackFail(error.code, error.msg);
    }

    private void callbackFail(int errorCode, String msg){
        Map<String, Object> data = new HashMap<>();
        data.put("status", "error");
        data.put("errorCode", errorCode);
        data.put("message", msg);
        mCallback.invoke(data);
    }

    /**
     * Error codes of this module, sent as errorCode with msg as message next to status error.
     */
    public enum CustomError{
        UNKNOW(10000, "UNKNOW"),
        UserCancelLogin(10001, "UserCancelLogin");

        public int code;
        public String msg;

        CustomError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
